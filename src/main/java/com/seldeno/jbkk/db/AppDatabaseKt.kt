/*
 * Holds one AppDatabase, built thread-safely on first access by lazy.
 */
@file:JvmName("AppDatabaseKt")

package com.seldeno.jbkk.db

val appDatabase: AppDatabase by lazy { AppDatabase() }
