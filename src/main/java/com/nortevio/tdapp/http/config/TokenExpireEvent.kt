/*
 * Empty class with no fields; only its type carries meaning.
 */
package com.nortevio.tdapp.http.config

class TokenExpireEvent
