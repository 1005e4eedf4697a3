package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Wraps an options object whose usage and department keys each hold a list of strings, which Gson
 * parses into ArrayList fields.
 */
public class OptionsModel {
    @SerializedName("options")
    public OptionsBody options;

    public static class OptionsBody {
        @SerializedName("usage")
        public ArrayList<String> usage;
        @SerializedName("department")
        public ArrayList<String> department;
    }
}
