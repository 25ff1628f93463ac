/*
 * Contract for a startable host that exposes its screen as a Sink.
 */
package app.contract;

import app.buffer.Sink;

public interface ScreenHost {
   void start();

   Sink getScreen();
}
