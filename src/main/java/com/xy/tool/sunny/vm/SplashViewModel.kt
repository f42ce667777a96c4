/*
 * An empty view model; the splash repository parameter is accepted but never stored.
 */
package com.xy.tool.sunny.vm

import app.repository.SplashRepository
import com.xy.tool.sunny.vm.base.BaseViewModel

class SplashViewModel(splashRepository: SplashRepository) : BaseViewModel()
