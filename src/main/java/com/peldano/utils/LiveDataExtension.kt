/*
 * Helpers that change a MutableLiveData list in place, then reassign it so observers get notified.
 */
package com.peldano.utils

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<MutableList<T>>.addNewItem(item: T, position: Int=-1) {
    val tmp = value ?: mutableListOf()
    // A null value starts a fresh list; -1 appends, other positions insert, e.g. [a,b] with
    // position 1 gives [a,c,b].
    if(position == -1)
        tmp.add(item)
    else
        tmp.add(position, item)
    // Reassigning the same instance still dispatches; setValue must run on the main thread.
    value = tmp
}

fun <T> MutableLiveData<MutableList<T>>.modifyItem(item: T, index: Int) {
    val tmp = value ?: mutableListOf()
    if(index < 0 || index >= tmp.size)
        throw IndexOutOfBoundsException("Try to modify item with an illegal index")
    tmp[index] = item
    value = tmp
}

fun <T> MutableLiveData<MutableList<T>>.removeItem(index: Int) {
    // On a null or empty list the index is never checked and nothing is thrown.
    if(!value.isNullOrEmpty()) {
        val tmp = value!!
        if(index < 0 || index >= tmp.size)
            throw IndexOutOfBoundsException("Try to remove item with an illegal index")
        tmp.removeAt(index)
        value = tmp
        return
    }
    // Null or empty list: reset to a fresh empty list
    value = mutableListOf()
}
