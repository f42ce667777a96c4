package app.viewmodel.registry

import app.repository.FeedbackRepository
import app.repository.MainRepository
import app.repository.SplashRepository
import app.repository.WeatherRepository
import app.repository.remote.RemoteDataSource
import com.xy.tool.sunny.vm.FeedbackViewModel
import com.xy.tool.sunny.vm.MainViewModel
import com.xy.tool.sunny.vm.SplashViewModel
import com.xy.tool.sunny.vm.WeatherViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {
    viewModel { WeatherViewModel(get()) }
    viewModel { SplashViewModel(get()) }
    viewModel { FeedbackViewModel(get()) }
    viewModel { MainViewModel(get()) }
}

val repositoryModule = module {
    // single keeps one repository instance for the whole Koin context, shared by every view model
    // created from viewModelModule.
    single { RemoteDataSource() }
    single { WeatherRepository(get()) }
    single { SplashRepository(get()) }
    single { FeedbackRepository(get()) }
    single { MainRepository(get()) }
}

/**
 * Both modules must be loaded together: each viewModel block's get() is resolved from the
 * repository singles in repositoryModule, so loading only viewModelModule fails when a view model
 * is created.
 */
val definitions = listOf(viewModelModule, repositoryModule)
