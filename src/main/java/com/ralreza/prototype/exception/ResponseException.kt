package com.ralreza.prototype.exception

/**
 * A server reply whose code is not the one the request expects.
 */
class ResponseException(val code: Int, msg: String?) : Exception("Error $code: $msg")
