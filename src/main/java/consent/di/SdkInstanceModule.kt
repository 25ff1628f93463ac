/*
 * Returns whatever m0_2.getInstance gives, on each call.
 */
package consent.di

import io.didomi.sdk.m0_2

open class SdkInstanceModule {
    open fun getSdkInstance(): m0_2 {
        return m0_2.getInstance()
    }
}
