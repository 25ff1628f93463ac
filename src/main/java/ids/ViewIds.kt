package ids

import se.brinevo.launcher.sport.R

/** The view ids the screens look up: the app's R.id. */
typealias ViewIds = R.id
