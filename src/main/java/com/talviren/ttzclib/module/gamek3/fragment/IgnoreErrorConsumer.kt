package com.talviren.ttzclib.module.gamek3.fragment

import b.a.d.d_2

/**
 * Error handler that does nothing, so a failed request changes nothing on screen.
 */
internal class IgnoreErrorConsumer : d_2<Throwable> {

    override fun a(throwable: Throwable) {
        // Errors are ignored
    }
}
