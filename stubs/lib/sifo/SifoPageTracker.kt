// Stand-in for the Sifo SDK's page tracker: it takes the page events the app hands to every consented tracker and
// keeps none of them.
package sifo

import tracking.TrackerListener

class SifoPageTracker : TrackerListener
