/*
 * Declares a Koin module that exposes MainRepository so other classes can have it injected.
 */
package app.viewmodel.registry

import app.repository.MainRepository
import app.repository.remote.RemoteDataSource
import org.koin.dsl.module

/**
 * Koin 模块：提供 [MainRepository]，其依赖的 [RemoteDataSource] 由容器注入。
 */
object RepositoryRegistrar {

    val repositories = module {
        // Because this is a single, Koin builds the repository once, on first lookup, and every
        // consumer then shares that instance.
        single { MainRepository(get<RemoteDataSource>()) }
    }
}
