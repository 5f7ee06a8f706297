/*
 * Declares MineFragment as a bare class with no members or supertype.
 */
package com.seldeno.jbkk.ui.mine.fragment

class MineFragment
