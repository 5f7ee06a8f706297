/*
 * Holds a category id and name with a mutable selection flag, false by default.
 */
package com.seldeno.jbkk.ui.mine.activity

class CategoryBean(val id: String, val name: String, var selected: Boolean = false)
