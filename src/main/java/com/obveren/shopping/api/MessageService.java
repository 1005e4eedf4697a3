/*
 * Retrofit declaration of the in-app message endpoints, resolved against the message-processor
 * base URL. Every path begins with the app id and the receiver id, and Retrofit fills those
 * segments from the @Path arguments, URL-encoding each value.
 */
package com.obveren.shopping.api;

import com.obveren.shopping.model.MessageListResponse;
import com.obveren.shopping.model.MessageTemplateModel;
import com.obveren.shopping.model.UnreadCountModel;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MessageService {

    @GET("internal_msg/{appId}/{receiver}/template_list")
    Observable<List<MessageTemplateModel>> getTemplateList(
            @Path("appId") String appId,
            @Path("receiver") String receiverId);

    /**
     * Paging travels in the query as current and size; both are Integer, so a null value leaves
     * that query parameter off the request.
     */
    @GET("internal_msg/{appId}/{receiver}/{templateId}")
    Observable<MessageListResponse> getTemplateDetail(
            @Query("current") Integer current,
            @Query("size") Integer size,
            @Path("appId") String appId,
            @Path("receiver") String receiverId,
            @Path("templateId") String templateId);


    /**
     * A PUT with no request body, sent to the template's markup_read path; its response is parsed
     * as the same type as the detail list.
     */
    @PUT("internal_msg/{appId}/{receiver}/{templateId}/markup_read")
    Observable<MessageListResponse> markupRead(
            @Path("appId") String appId,
            @Path("receiver") String receiverId,
            @Path("templateId") String templateId);

    @GET("internal_msg/{appId}/{receiver}/unread_count")
    Observable<UnreadCountModel> unreadCount(
            @Path("appId") String appId,
            @Path("receiver") String receiverId);
}
