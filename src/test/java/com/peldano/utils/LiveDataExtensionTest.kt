/*
 * Checks how the list extensions on MutableLiveData<MutableList<String>> treat indexes, from a
 * value that starts as null up to a two-item list.
 */
package com.peldano.utils

import androidx.lifecycle.MutableLiveData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveDataExtensionTest {

    @Test
    fun refusesIndexesOutsideTheList() {
        val data = MutableLiveData<MutableList<String>>()
        assertThrows(IndexOutOfBoundsException::class.java) { data.modifyItem("x", 0) }
        // Out of range on an empty value doesn't throw, and the next line expects an empty list
        // rather than null.
        data.removeItem(5)
        assertEquals(listOf<String>(), data.value)
        data.addNewItem("a")
        data.addNewItem("b", 0)
        listOf(-1, 2).forEach { i ->
            assertThrows(IndexOutOfBoundsException::class.java) { data.modifyItem("x", i) }
            assertThrows(IndexOutOfBoundsException::class.java) { data.removeItem(i) }
        }
        // With two items, 2 equals the size, so add is checked with 3, one past it.
        assertThrows(IndexOutOfBoundsException::class.java) { data.addNewItem("x", 3) }
        assertEquals(listOf("b", "a"), data.value)
    }
}
