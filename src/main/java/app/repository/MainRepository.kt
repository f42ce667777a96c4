/*
 * Takes a remote data source but keeps it as no property.
 */
package app.repository

import app.repository.remote.RemoteDataSource

class MainRepository (mainDatasource: RemoteDataSource)
