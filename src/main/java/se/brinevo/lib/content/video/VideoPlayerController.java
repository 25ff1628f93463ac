/*
 * Controller bound to a FullscreenVideoFragment that exposes a player factory; the nested factory
 * builds one from a link, a string and a list.
 */
package se.brinevo.lib.content.video;

import app.article.LinkTarget;

import java.util.List;

import se.brinevo.video.VideoPlayerListener;

public interface VideoPlayerController {

    void bind(FullscreenVideoFragment fullscreenVideoFragment);

    VideoPlayerListener.PlayerFactory getPlayer();

    public interface VideoPlayerControllerFactory {
        VideoPlayerController create(LinkTarget link, String str, List<String> list);
    }
}
