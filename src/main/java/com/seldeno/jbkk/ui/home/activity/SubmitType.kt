/*
 * Six submission types, each carrying its string key.
 */
package com.seldeno.jbkk.ui.home.activity

enum class SubmitType (val key: String){
    OLD_TASK("oldtask"),
    NEW_TASK("newtask"),
    ORIGINAL("original"),
    MATCH("match"),
    MATERIAL("material"),
    PREMIUM("boutique")
}
