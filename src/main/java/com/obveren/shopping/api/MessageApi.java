/*
 * Static entry points to the message center. One MessageService proxy is built with the plain
 * converter on a base URL under the primary host. Each call sends a fixed app id and UserConfig's
 * current user id as path segments and returns the Observable unsubscribed.
 */
package com.obveren.shopping.api;

import com.obveren.base.account.UserConfig;
import com.obveren.shopping.model.MessageListResponse;
import com.obveren.shopping.model.MessageTemplateModel;
import com.obveren.shopping.model.UnreadCountModel;
import com.obveren.shopping.network.RetrofitFactory;
import com.obveren.shopping.urls.UrlConstants;
import com.torlenex.amdroid.tools.CollectionUtils;

import java.util.List;

import io.reactivex.Observable;

public class MessageApi {
    /**
     * Uses the class-first createService overload, which installs SimpleConverterFactory instead
     * of the ApiResponse converter; the base URL ends in a slash, as Retrofit requires.
     */
    private static MessageService messageService = RetrofitFactory.createService(MessageService.class,
            UrlConstants.primaryHost + "messageCenter/gateway/message-processor-internal-msg/");

    public static Observable<List<MessageTemplateModel>> fetchTemplateList() {
        // If the user id is empty by CollectionUtils' test, the four-letter text null goes out as
        // the receiver segment; the other three methods pass the user id without this check.
        String userID = CollectionUtils.isNotEmpty(UserConfig.getUserId()) ? UserConfig.getUserId() : "null";
        return messageService.getTemplateList("YOUR_MESSAGE_APP_ID", userID);
    }

    public static Observable<MessageListResponse> fetchTemplateDetail(@org.jetbrains.annotations.NotNull String templateId,
            int current, int pageSize) {
        // current and pageSize come first because the service method declares its query parameters
        // before its path parameters.
        return messageService.getTemplateDetail(current, pageSize, "YOUR_MESSAGE_APP_ID",
                UserConfig.getUserId(), templateId);
    }

    public static Observable<MessageListResponse> markTemplateRead(@org.jetbrains.annotations.NotNull String templateId) {
        return messageService.markupRead("YOUR_MESSAGE_APP_ID", UserConfig.getUserId(), templateId);
    }

    public static Observable<UnreadCountModel> fetchUnreadCount() {
        return messageService.unreadCount("YOUR_MESSAGE_APP_ID", UserConfig.getUserId());
    }
}
