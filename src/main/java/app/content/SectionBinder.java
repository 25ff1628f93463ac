/*
 * Declares a component that supplies a video player factory and injects section fragments, plus a
 * factory that builds such a component for a given URL.
 */
package app.content;

import se.brinevo.lib.content.section.NativeSectionFragment;
import se.brinevo.video.VideoPlayerListener;

public interface SectionBinder {

    VideoPlayerListener.PlayerFactory getSectionComponent();

    void injectFragment(NativeSectionFragment sectionFragment);

    interface SectionBinderFactory {
        SectionBinder create(String url);
    }
}
