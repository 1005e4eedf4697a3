/*
 * Response to a collection request. "collection" holds a result string and "item_collection" the
 * numeric collection id; either object stays null when its key is absent.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

public class CollectionResponse {

    @SerializedName("collection")
    public CollectionResultModel collection;

    @SerializedName("item_collection")
    public ItemCollectionModel itemCollection;

    public static class CollectionResultModel{
        @SerializedName("result")
        public String result;
    }

    public static class ItemCollectionModel{
        @SerializedName("collection_id")
        public int collectionId;
    }

}
