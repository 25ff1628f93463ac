/*
 * Declares what a component built from an Android Context exposes: a factory for session
 * components and the shared RemoteConfigRepository.
 */
package app.di2;

import android.content.Context;

import app.config.RemoteConfigRepository;
import session.SessionComponent;

public interface AppComponent {
    SessionComponent.SessionFactory getSessionFactory();
    RemoteConfigRepository getStore();

    interface ComponentBuilder {
        AppComponent create(Context context);
    }
}
