package app.di.providers

import android.content.Context
import app.config.AppConfig

object PlayerModule {
    /**
     * The factory returned here is the one provideTrackSelector expects as its second argument.
     */
    internal fun provideTrackSelectorFactory(): f.f.a.b.l1.g_2.b = f.f.a.b.l1.a.d_2()

    internal fun provideTrackSelector(
        context: Context,
        trackSelectorFactory: f.f.a.b.l1.g_2.b
    ): f.f.a.b.l1.j_2 = f.f.a.b.l1.c(context, trackSelectorFactory)

    /**
     * Each call runs the builder, so every call yields a new instance.
     */
    internal fun provideExoPlayer(context: Context, trackSelector: f.f.a.b.l1.j_2): f.f.a.b.y0 {
        val exoPlayer = f.f.a.b.y0.b(context)
            .apply { b(trackSelector) }
            .a()
        val audioAttributes = f.f.a.b.c1.i_2.b()
            .apply {
                b(1)
                c(1)
            }
            .a()
        exoPlayer.h0(audioAttributes, true)
        return exoPlayer
    }

    /**
     * Carries AppConfig.userAgent, the same value the network code's user-agent handling uses.
     */
    internal fun provideDataSourceFactory(context: Context) =
         com.google.android.exoplayer2.upstream.r_2(context, AppConfig.userAgent)
}
