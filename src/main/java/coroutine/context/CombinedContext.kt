/*
 * Stores a coroutine context as a left-nested chain whose rightmost node holds the most recently
 * added element. Lookups and key removal walk from the right end toward the left, while fold runs
 * left to right so elements come out in insertion order. Equality compares element counts and
 * membership, not nesting shape, and hashCode sums element hashes to match.
 */
package coroutine.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class CombinedContext(
  @JvmField val left: CoroutineContext,
  @JvmField val element: CoroutineContext.Element
) : CoroutineContext, Serializable {

  override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
    var cur = this
    while (true) {
      // The outer element is checked before walking left, so the most recently added element is
      // found first.
      cur.element[key]?.let { return it }
      val next = cur.left
      if (next is CombinedContext) {
        cur = next
      } else {
        // The left end is not combined, so its own get answers for the last element.
        return next[key]
      }
    }
  }

  override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
    operation(left.fold(initial, operation), element)
  
  override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
    // Removing this node's element simply drops the node and returns left unchanged.
    element[key]?.let { return left }
    val newLeft = left.minusKey(key)
    return when {
      // An identical left means the key was absent, so this instance is reused instead of copied.
      newLeft === left -> this
      // When only this element remains, it is returned bare rather than wrapped.
      newLeft === EmptyCoroutineContext -> element
      else -> CombinedContext(newLeft, element)
    }
  }

  // Number of elements in the chain; a combined context holds at least two.
  private fun size(): Int {
    var cur = this
    // The count starts at 2 for this element plus the left end. Example:
    // CombinedContext(CombinedContext(A, B), C) counts 3.
    var size = 2
    while (true) {
      cur = cur.left as? CombinedContext ?: return size
      size++
    }
  }

  // True when every element of the given context is also present here.
  private fun contains(context: CombinedContext): Boolean {
    var cur = context
    while (true) {
      if (get(cur.element.key) != cur.element) return false
      val next = cur.left
      if (next is CombinedContext) {
        cur = next
      } else {
        next as CoroutineContext.Element
        return get(next.key) == next
      }
    }
  }

  /**
   * Equal sizes plus every element of this being found in other means both hold the same elements.
   */
  override fun equals(other: Any?): Boolean =
    this === other || other is CombinedContext && other.size() == size() &&
      other.contains(this)

  /**
   * Recursion makes this the sum of all element hashes, so it does not depend on the chain's
   * shape.
   */
  override fun hashCode(): Int = left.hashCode() + element.hashCode()

  /**
   * Example: elements A then B print as "[A, B]".
   */
  override fun toString(): String = "[" +
    fold("") { acc, element ->
      if (acc.isEmpty()) element.toString() else "$acc, $element"
    } + "]"
}
