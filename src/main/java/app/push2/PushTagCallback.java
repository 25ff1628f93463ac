/*
 * Callback for push tag events: the tag list being loaded or changed, and changes in the unread
 * tag count.
 */
package app.push2;

import java.util.List;

import se.brinevo.api.config.model.PushTag;

public interface PushTagCallback {
    void onTagsChanged(List<PushTag> tags);

    void onTagsLoaded(List<PushTag> tags);

    void onUnreadCountChanged(int unreadTagCount);
}
