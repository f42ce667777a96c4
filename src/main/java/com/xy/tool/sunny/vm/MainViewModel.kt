/*
 * An empty view model; its repository parameter is accepted but never stored.
 */
package com.xy.tool.sunny.vm

import app.repository.MainRepository
import com.xy.tool.sunny.vm.base.BaseViewModel

class MainViewModel(mainRepository: MainRepository) : BaseViewModel()
