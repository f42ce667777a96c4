/*
 * Registers five repository classes as Koin singletons through an extension lambda that a module
 * builder must invoke to apply them.
 */
package app.viewmodel.registry

import app.repository.DataRepository
import app.repository.FeedbackRepository
import app.repository.MainRepository
import app.repository.SplashRepository
import app.repository.WeatherRepository
import org.koin.core.module.Module

/**
 * 倉庫單例註冊.
 */
internal object NavigationConfigurer {
    /**
     * Each single block builds its repository lazily, once per Koin container, on first request.
     */
    val configure: Module.() -> Unit = {
        single { WeatherRepository() }
        single { SplashRepository() }
        single { MainRepository() }
        single { FeedbackRepository() }
        single { DataRepository() }
    }
}
