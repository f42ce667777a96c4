/*
 * Takes a remote data source yet stores no property or method.
 */
package app.repository

import app.repository.remote.RemoteDataSource

class SplashRepository(splashRemoteDataSource: RemoteDataSource)
