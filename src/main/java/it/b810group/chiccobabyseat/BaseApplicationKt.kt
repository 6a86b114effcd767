package it.b810group.chiccobabyseat

import it.b810group.safetyseat.network.WebApi

/**
 * Set in BaseApplication.initRetrofit(); shared by all callers for the whole process.
 */
lateinit var webApi: WebApi
