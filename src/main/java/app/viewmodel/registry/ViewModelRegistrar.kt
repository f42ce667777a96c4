/*
 * Declares a Koin module that binds four screen ViewModels, and each one takes a single
 * container-resolved constructor argument.
 */
package app.viewmodel.registry

import com.xy.tool.sunny.vm.FeedbackViewModel
import com.xy.tool.sunny.vm.MainViewModel
import com.xy.tool.sunny.vm.SplashViewModel
import com.xy.tool.sunny.vm.WeatherViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * ViewModel 注册表：以 Koin 的 `viewModel { … }` 声明各页面的 ViewModel，
 * 每次获取时按工厂方式新建实例。
 */
object ViewModelRegistrar {

    val viewModels = module {
        // Each get() resolves the type that the constructor parameter declares, so that type must
        // be defined in a module loaded at the same time.
        viewModel { FeedbackViewModel(get()) }
        viewModel { SplashViewModel(get()) }
        viewModel { MainViewModel(get()) }
        viewModel { WeatherViewModel(get()) }
    }
}
