/*
 * Keeps u0_2 items in a binary min-heap stored in a growable array, and each item's b field holds
 * its current slot. insert appends an item and sifts it up. removeAt moves the last item into the
 * gap and sifts it up or down. Both rely on swap to keep every b field in step with the array. The
 * item count lives in a volatile field reached only through SIZE_UPDATER, and removed items get b
 * set to -1.
 */
package app.trail

import va.u0_2
import va.v0_2
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * Binary min-heap whose items keep track of their own slot index.
 */
@Suppress("PropertyName")
open class IndexedHeap {

    // Read and written only through SIZE_UPDATER.
    @Volatile
    private var `_size$volatile` = 0

    @JvmField
    var items: Array<u0_2?>? = null

    fun insert(item: u0_2) {
        // The cast requires the instance to also be a v0_2. Otherwise insert throws
        // ClassCastException before the array or count change.
        item.d(this as v0_2)
        var a = items
        if (a == null) {
            // Capacity starts at 4 and doubles each time it is full: 4, then 8, then 16.
            a = arrayOfNulls(4)
            items = a
        } else if (SIZE_UPDATER.get(this) >= a.size) {
            a = a.copyOf(SIZE_UPDATER.get(this) * 2)
            items = a
        }
        val i = SIZE_UPDATER.get(this)
        SIZE_UPDATER.set(this, i + 1)
        a[i] = item
        item.b = i
        siftUp(i)
    }

    fun swap(i: Int, j: Int) {
        val a = items!!
        val first = a[i]!!
        val second = a[j]!!
        a[j] = first
        a[i] = second
        first.b = j
        second.b = i
    }

    fun siftUp(start: Int) {
        var i = start
        while (i > 0) {
            val a = items!!
            val item = a[i]!!
            // The parent of slot i is (i - 1) / 2, so slot 5 rises to 2 and slot 2 rises to 0.
            // Equal keys stop the climb.
            val parent = a[(i - 1) / 2]!!
            if (parent.compareTo(item) <= 0) {
                break
            }
            swap(i, (i - 1) / 2)
            i = (i - 1) / 2
        }
    }

    /** Moves the last item into the freed slot, restores heap order and returns the removed item. */
    fun removeAt(index: Int): u0_2 {
        var i = index
        val a = items!!
        // Decrementing the count first makes it the index of the last item. That item is swapped
        // into the gap, and the last slot ends up holding the removed item.
        SIZE_UPDATER.set(this, SIZE_UPDATER.get(this) - 1)
        l1@ do {
            if (i < SIZE_UPDATER.get(this)) {
                swap(i, SIZE_UPDATER.get(this))
                val parentIndex = (i - 1) / 2
                if (i > 0) {
                    val item = a[i]!!
                    val parent = a[parentIndex]!!
                    if (item.compareTo(parent) < 0) {
                        swap(i, parentIndex)
                        siftUp(parentIndex)
                        break@l1
                    }
                }
                while ((i * 2 + 1) < SIZE_UPDATER.get(this)) {
                    val a1 = items!!
                    // The right child is chosen only when it is strictly smaller than the left
                    // child.
                    val c = if (i * 2 + 2 < SIZE_UPDATER.get(this)) {
                        val right = a1[i * 2 + 2]!!
                        val left = a1[i * 2 + 1]!!
                        if (right.compareTo(left) < 0) i * 2 + 2 else i * 2 + 1
                    } else {
                        i * 2 + 1
                    }
                    val item = a1[i]!!
                    val child = a1[c]!!
                    if (item.compareTo(child) > 0) {
                        swap(i, c)
                        i = c
                        continue
                    }
                    break
                }
            }
            break
        } while (false)
        // If index was already the last slot, no swap ran, so this is the item that was at index.
        val removed = a[SIZE_UPDATER.get(this)]!!
        removed.d(null)
        removed.b = -1
        a[SIZE_UPDATER.get(this)] = null
        return removed
    }

    companion object {
        @JvmField
        val SIZE_UPDATER: AtomicIntegerFieldUpdater<IndexedHeap> = AtomicIntegerFieldUpdater
            .newUpdater(IndexedHeap::class.java, "_size\$volatile")
    }
}
