/*
 * Contract for making character styles from text entities, with a reset call and a listener
 * notified through onChanged.
 */
package styledtext;

import android.text.style.CharacterStyle;

import se.brinevo.api.gyarados.model.common.styledText.TextEntity;

public interface StyleProvider {
    CharacterStyle createStyle(TextEntity textEntity, int styleValue);

    void reset();

    void setListener(Listener listener);

    public interface Listener {
        void onChanged();
    }
}
