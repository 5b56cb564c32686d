/*
 * Marker interface for views tied to a presenter type.
 */
package com.ralreza.prototype

interface BaseView<T>
