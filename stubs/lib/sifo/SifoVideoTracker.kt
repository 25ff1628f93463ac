// Stand-in for the Sifo SDK's video tracker, which no registry serves: it is one of the consented video listeners that
// receive every VideoStateChange, and it measures and sends nothing.
package sifo

import app.tracking.VideoStateListener
import app.video.VideoStateChange

class SifoVideoTracker : VideoStateListener() {
    override fun onStateChange(stateChange: VideoStateChange) {
    }
}
