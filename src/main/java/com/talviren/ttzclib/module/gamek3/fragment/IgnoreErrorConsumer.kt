/*
 * Error handler that drops any Throwable, so a failed request shows nothing.
 */
package com.talviren.ttzclib.module.gamek3.fragment

import io.reactivex.functions.Consumer

internal class IgnoreErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        // Errors are ignored
    }
}
