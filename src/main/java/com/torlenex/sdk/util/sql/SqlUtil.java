/*
 * Maps classes to SQL by reflection. Each declared field not marked IGNORE becomes a column named
 * with a leading underscore, in a table named after the class's fully qualified name with dots
 * replaced by underscores. Values are written into the SQL text as literals: numbers bare, and
 * other values single-quoted with inner quotes doubled. getInstance does the reverse, copying
 * cursor columns into a new instance. It stores each class's field-to-column index map in
 * columMap, so the first cursor mapped for a class fixes the indexes used for all later ones.
 */
package com.torlenex.sdk.util.sql;

import android.database.Cursor;

import com.torlenex.sdk.Event;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Package-private; reached through DbUtil.
 */
class SqlUtil {

    /**
     * getSqlForCreateTable returns the entry for a class when there is one, and otherwise builds
     * the statement.
     */
    private final static HashMap<Class, String> sqlCreateMap = new HashMap<>();
    /**
     * For each class, maps field to column index as found in the first cursor mapped. Later
     * cursors are read at those same indexes, which matches the "select *" queries DbUtil runs on
     * a single table.
     */
    private final static HashMap<Class, HashMap<Field, Integer>> columMap = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Cursor cursor, Class<T> clazz) throws IllegalAccessException, InstantiationException {
        T obj = clazz.newInstance();

        HashMap<Field, Integer> integerHashMap = columMap.get(clazz);

        if (integerHashMap == null) {
            Field[] fields = clazz.getDeclaredFields();
            integerHashMap = new HashMap<>();
            for (Field field : fields) {
                SqlField annotation = field.getAnnotation(SqlField.class);
                if (annotation != null && annotation.type() == SqlField.SqlType.IGNORE) {
                    continue;
                }
                int index = cursor.getColumnIndex(getColumnName(field));
                // An index of -1 means the cursor has no column for this field, for example a
                // field added after the table was created.
                if (index == -1) {
                    continue;
                }
                integerHashMap.put(field, cursor.getColumnIndex(getColumnName(field)));
            }
            columMap.put(clazz, integerHashMap);
        }


        // Picks the cursor getter by field type. Any field type not listed below is set to null.
        for (Field field : integerHashMap.keySet()) {
            Class<?> tClass = field.getType();
            Object value = null;
            int index = integerHashMap.get(field);
            if (tClass == Integer.TYPE || tClass == Integer.class) {
                value = cursor.getInt(index);
            } else if (tClass == Long.TYPE || tClass == Long.class) {
                value = cursor.getLong(index);
            } else if (tClass == Character.TYPE || tClass == Character.class) {
                // A char is stored as its code, matching getSqlForInsert, so 'A' is stored as 65
                // and read back as 'A'.
                value = (char) cursor.getInt(index);
            } else if (tClass == Byte.TYPE || tClass == Byte.class) {
                value = (byte) cursor.getInt(index);
            } else if (tClass == Boolean.TYPE || tClass == Boolean.class) {
                // Booleans are written as the text 'true' or 'false'. Any other stored value,
                // including NULL, reads back as false.
                value = "true".equals(cursor.getString(index));
            } else if (tClass == Double.TYPE || tClass == Double.class) {
                value = cursor.getDouble(index);
            } else if (tClass == Float.TYPE || tClass == Float.class) {
                // Read as a double and then narrowed, because float columns are created as REAL.
                value = (float) cursor.getDouble(index);
            } else if (tClass == Short.TYPE || tClass == Short.class) {
                value = cursor.getShort(index);
            } else if (tClass == String.class) {
                value = cursor.getString(index);
            }
            field.setAccessible(true);
            field.set(obj, value);
        }
        return obj;
    }

    /**
     * For example, the field uuid becomes the column _uuid, which is the column deleteWithUuid
     * filters on.
     */
    private static String getColumnName(Field field) {
        return '_' + field.getName();
    }

    /**
     * For class a.b.Foo with int id marked AUTO_INCREMENT_KEY and String name, this gives "CREATE
     * TABLE IF NOT EXISTS a_b_Foo(_id  INTEGER PRIMARY KEY AUTOINCREMENT,_name  TEXT )".
     */
    public static String getSqlForCreateTable(Class<?> clazz) {
        String sql = sqlCreateMap.get(clazz);
        if (sql == null) {
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE IF NOT EXISTS ").append(getTableName(clazz)).append('(');
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                SqlField annotation = field.getAnnotation(SqlField.class);
                if (annotation != null && annotation.type() == SqlField.SqlType.IGNORE) {
                    continue;
                }
                builder.append(getColumnName(field)).append(' ');
                Class<?> tClass = field.getType();
                // Integral types and char get INTEGER, float and double get REAL, and everything
                // else, booleans and Strings included, gets TEXT.
                if (isIntegerType(tClass)) {
                    builder.append(" INTEGER ");
                } else if (isFloatType(tClass)) {
                    builder.append(" REAL ");
                } else {
                    builder.append(" TEXT ");
                }

                // DEFAULT, like having no annotation, adds no constraint.
                if (annotation != null) {
                    if (annotation.type() == SqlField.SqlType.AUTO_INCREMENT_KEY) {
                        builder.append("PRIMARY KEY AUTOINCREMENT");
                    } else if (annotation.type() == SqlField.SqlType.PRIMARY_KEY) {
                        builder.append("PRIMARY KEY");
                    }
                }
                builder.append(',');
            }
            // Turns the comma after the last column into the closing parenthesis.
            builder.setCharAt(builder.length() - 1, ')');
            sql = builder.toString();
        }
        return sql;
    }

    /**
     * getSqlForInsert, getSqlForReplace and getSqlForUpdate repeat this same replace inline, so
     * all of them must stay in step with it.
     */
    public static String getTableName(Class<?> clazz) {
        // For example, com.torlenex.sdk.Event becomes com_torlenex_sdk_Event.
        return clazz.getName().replace('.', '_');
    }

    /**
     * char counts as integral here because it is stored as its numeric code.
     */
    private static boolean isIntegerType(Class<?> tClass) {
        return tClass == int.class || tClass == Integer.class || tClass == long.class || tClass == Long.class
                || tClass == byte.class || tClass == Byte.class || tClass == short.class || tClass == Short.class
                || tClass == char.class || tClass == Character.class;
    }

    private static boolean isFloatType(Class<?> tClass) {
        return tClass == float.class || tClass == Float.class || tClass == double.class || tClass == Double.class;
    }

    @SuppressWarnings("unchecked")
    public static String getSqlForDelete(Object item) throws SqlException {

        Class clazz = item.getClass();
        Field field = getPrimaryKeyField(clazz);
        if (field == null) {
            throw new SqlException("PrimaryKeyAnoationNotFound");
        }
        field.setAccessible(true);
        final String tableName = getTableName(clazz);
        final StringBuilder sb = new StringBuilder();
        sb.append("delete from ").append(tableName).
                append(" where ").append(getColumnName(field)).append(" = ");
        Object o = null;
        try {
            o = field.get(item);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (o == null) {
            throw new SqlException("PrimaryKeyValueIsNull");
        }
        sb.append(String.valueOf(o));
        return sb.toString();
    }

    /*
     * 根据uuid删除数据
     */
    static String deleteWithUuid(String uuid){
        // Doubles single quotes inside the literal, so a'b becomes '_uuid = 'a''b''. A null uuid
        // becomes the text null through String.valueOf.
        String sql ="delete from "+getTableName(Event.class)+" where _uuid = '"+String.valueOf(uuid).replace("'", "''")+"'";
        return sql;
    }

    /**
     * Returns the first field marked PRIMARY_KEY or AUTO_INCREMENT_KEY, or null if there is none.
     * Java leaves the order of getDeclaredFields unspecified, so a class should declare only one
     * key field.
     */
    private static Field getPrimaryKeyField(Class clazz) {
        Field field = null;
        final Field[] fields = clazz.getDeclaredFields();
        for (Field field1 : fields) {
            final SqlField annotation = field1.getAnnotation(SqlField.class);
            if (annotation != null && (annotation.type() == SqlField.SqlType.PRIMARY_KEY || annotation.type() == SqlField.SqlType.AUTO_INCREMENT_KEY)) {
                field = field1;
                break;
            }
        }
        return field;
    }

    /**
     * The where text is appended after a space and must include its own keyword, for example
     * "where _x = 1".
     */
    public static String getSqlForDeleteByCondition(Class clazz, String where) {
        final String tableName = getTableName(clazz);
        return "delete from " + tableName + ' ' + where;
    }

    @SuppressWarnings("unchecked")
    public static String getSqlForInsert(Object obj) {
        StringBuilder builder = new StringBuilder();
        try {
            final StringBuilder sb = new StringBuilder();
            final String tableName = obj.getClass().getName().replace('.', '_');
            builder.append("INSERT INTO ").append(tableName).append('(');
            for (Field field : obj.getClass().getDeclaredFields()) {
                SqlField annotation = field.getAnnotation(SqlField.class);
                if (annotation != null && annotation.type() == SqlField.SqlType.IGNORE) {
                    continue;
                }
                field.setAccessible(true);
                final Object value = field.get(obj);
                if (value == null) {
                    continue;
                }
                if (annotation != null && annotation.type() == SqlField.SqlType.AUTO_INCREMENT_KEY) {
                    final Integer id = (Integer) value;
                    // A key of 0 or less is omitted so that SQLite assigns the next rowid. For
                    // example, id 0 is left out and id 7 is written.
                    if (id < 1) {
                        continue;
                    }
                }
                builder.append(getColumnName(field)).append(',');
                Class<?> tClass = field.getType();
                if (isIntegerType(tClass)) {
                    if (tClass == Character.TYPE || tClass == Character.class) {
                        sb.append((int) ((Character) value).charValue());
                    } else {
                        sb.append(value);
                    }

                } else if (isFloatType(tClass)) {
                    sb.append(value);
                } else {
                    // Strings, booleans and other objects are quoted, so O'Neil becomes 'O''Neil'
                    // and true becomes 'true'.
                    sb.append('\'').append(String.valueOf(value).replace("'", "''")).append('\'');
                }
                sb.append(',');
            }
            // Both lists end with a comma, which becomes ')'. For example, "INSERT INTO
            // T(_id,_name) values (5,'x')".
            builder.setCharAt(builder.length() - 1, ')');
            sb.setCharAt(sb.length() - 1, ')');
            builder.append(" values (").append(sb);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    @SuppressWarnings("unchecked")
    public static String getSqlForReplace(Object obj) {
        StringBuilder builder = new StringBuilder();
        try {
            final StringBuilder sb = new StringBuilder();
            final String tableName = obj.getClass().getName().replace('.','_');
            builder.append("REPLACE INTO ").append(tableName).append('(');
            for(Field field:obj.getClass().getDeclaredFields()){
                SqlField annotation = field.getAnnotation(SqlField.class);
                if(annotation != null && annotation.type() == SqlField.SqlType.IGNORE){
                    continue;
                }
                field.setAccessible(true);
                final Object value = field.get(obj);
                if(value == null){
                    continue;
                }
                if(annotation!= null && annotation.type() == SqlField.SqlType.AUTO_INCREMENT_KEY){
                    final Integer id = (Integer)value;
                    if(id<1){
                        continue;
                    }
                }
                builder.append(getColumnName(field)).append(',');
                Class<?> tClass = field.getType();
                if(isIntegerType(tClass)){
                    if(tClass==Character.TYPE||tClass==Character.class){
                        sb.append((int) ((Character) value).charValue());
                    }else{
                        sb.append(value);
                    }

                }else if(isFloatType(tClass)){
                    sb.append(value);
                }else{
                    sb.append('\'').append(String.valueOf(value).replace("'", "''")).append('\'');
                }
                sb.append(',');
            }
            builder.setCharAt(builder.length() - 1, ')');
            sb.setCharAt(sb.length()-1,')');
            builder.append(" values (").append(sb);
        }catch (Exception e){
            e.printStackTrace();
        }

        return builder.toString();
    }


    /**
     *
     * @param obj primary key value
     * @param clazz class of the table
     * @return select ...
     */
    public static String getSqlForSelect(Object obj, Class<?> clazz) {
        if (getPrimaryKeyField(clazz) == null) {
            throw new IllegalArgumentException("No primary key field declared for the class "+ clazz);
        }
        if (obj instanceof String) {
            return "select * from " + getTableName(clazz) + " where " + getColumnName(getPrimaryKeyField(clazz)) + " = '" + ((String) obj).replace("'", "''") + "' limit 1";
        }
        return "select * from " + getTableName(clazz) + " where " + getColumnName(getPrimaryKeyField(clazz)) + " = " + obj + " limit 1";
    }

    @SuppressWarnings("unchecked")
    public static String getSqlForUpdate(Object object){
        try {
            Field idField = getPrimaryKeyField(object.getClass());
            if(idField== null){
                return "";
            }
            idField.setAccessible(true);
            StringBuilder keys = new StringBuilder();
            StringBuilder values = new StringBuilder();
            String tableName = object.getClass().getName().replace('.', '_');
            keys.append("update ").append(tableName).append(" set ");
            for(Field field : object.getClass().getDeclaredFields()){
                SqlField fieldAnnotation = field.getAnnotation(SqlField.class);
                if(fieldAnnotation == null || fieldAnnotation.type() != SqlField.SqlType.IGNORE){
                    field.setAccessible(true);
                    Object value = field.get(object);
                    if(value != null){
                        String string = String.valueOf(value);
                        values.append(getColumnName(field)).append('=');
                        values.append('\'').append(string.replace("'", "''")).append('\'').append(',');
                    }
                }
            }
            // The trailing comma becomes a space so that "where" follows directly.
            values.setCharAt(values.length()-1, ' ');
            keys.append(values);
            keys.append("where ").append(getColumnName(idField)).append('=').append(idField.get(object));
            // Writes each built statement to standard output.
            System.out.println(keys.toString());
            return keys.toString();
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Same set list as the key-based overload, but needs no key field. The caller's where text is
     * appended as given and must start with "where".
     */
    public static String getSqlForUpdate(Object object, String where){
        try {
            StringBuilder keys = new StringBuilder();
            StringBuilder values = new StringBuilder();
            String tableName = object.getClass().getName().replace('.', '_');
            keys.append("update ").append(tableName).append(" set ");
            for(Field field : object.getClass().getDeclaredFields()){
                SqlField fieldAnnotation = field.getAnnotation(SqlField.class);
                if(fieldAnnotation == null || fieldAnnotation.type() != SqlField.SqlType.IGNORE){
                    field.setAccessible(true);
                    Object value = field.get(object);
                    if(value!=null){
                        String string = String.valueOf(value);
                        values.append(getColumnName(field)).append('=');
                        values.append('\'').append(string.replace("'", "''")).append('\'').append(',');
                    }
                }
            }

            values.setCharAt(values.length()-1, ' ');
            keys.append(values);
            keys.append(where);
            return keys.toString();
        } catch (Exception e){
            return null;
        }
    }
}
