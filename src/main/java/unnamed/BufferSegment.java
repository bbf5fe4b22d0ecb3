/*
 * Stores one segment of a segmented concurrent buffer in a single AtomicReferenceArray with two
 * slots per cell: slot 2*i is the element and slot 2*i+1 the cell's state. closeCell drives the
 * rest: it swaps a cell holding a value box for a closed marker by compare-and-set, clears the
 * element slot, and through finishCell may report the cell's global index to the owner, then
 * releases the segment.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

@SuppressWarnings("ConstantConditions")
public final class BufferSegment extends BaseSegment {
	public final AtomicReferenceArray slots;

	public final QueueOwner owner;

	public BufferSegment(long id, BufferSegment eventCount, QueueOwner owner, int pointers) {
		super(id, eventCount, pointers);

		this.owner = owner;

		// Twice the segment size, since each cell takes an element slot and a state slot.
		slots = new AtomicReferenceArray(SegmentConstants.SEGMENT_SIZE * 2);
	}

	@Override
	public int getSegmentSize() {
		return SegmentConstants.SEGMENT_SIZE;
	}

	@Override
	public void closeCell(int index, ProducerSink producerSink) {
		// Indexes from SEGMENT_SIZE up name the same cells as the low half but choose the
		// CLOSED_HIGH marker and skip the owner advance; SEGMENT_SIZE+3 closes cell 3.
		boolean high = index >= SegmentConstants.SEGMENT_SIZE;

		if (high) {
			index -= SegmentConstants.SEGMENT_SIZE;
		}

		// Reads the element slot; the value itself is not used
		slots.get(2 * index);

		while (true) {
			Object state = getState(index);

			if (state instanceof ValueBox || state instanceof ValueBoxAlt) {
				// A failed swap means another thread changed the state, so the loop reads it
				// again.
				if (!casState(state, index, high ? SegmentConstants.CLOSED_HIGH : SegmentConstants.CLOSED_LOW)) {
					continue;
				}

				setStateLazy(index, null);

				finishCell(index, !high);

				if (high) {
					// Fails fast when the segment has no owner
					Objects.requireNonNull(owner);
				}
				break;
			}

			if (state == SegmentConstants.CLOSED_HIGH || state == SegmentConstants.CLOSED_LOW) {
				setStateLazy(index, null);

				if (high) {
					Objects.requireNonNull(owner);
				}
				break;
			}

			// A pending state is spun on until it settles.
			if (state == SegmentConstants.PENDING_HIGH || state == SegmentConstants.PENDING_LOW) {
				continue;
			}

			// Terminal states need no further work
			if (state == SegmentConstants.EMPTY || state == SegmentConstants.INITIAL || state == SegmentConstants.RESERVED) {
				break;
			}

			throw new IllegalStateException("unexpected state: " + state);
		}
	}

	public boolean casState(Object expect, int offset, Object update) {
		int stateIndex = 2 * offset + 1;
		AtomicReferenceArray array = slots;

		// Returns false only once the slot holds something other than expect; a failed swap on an
		// unchanged slot is retried.
		while (true) {
			if (array.compareAndSet(stateIndex, expect, update)) {
				return true;
			}

			if (array.get(stateIndex) != expect) {
				return false;
			}
		}
	}

	public Object getState(int offset) {
		return slots.get(offset * 2 + 1);
	}

	public void finishCell(int index, boolean decEmpty) {
		if (decEmpty) {
			// The global position is segment id times SEGMENT_SIZE plus the local index; cell 5 of
			// segment 2 is 2*SEGMENT_SIZE+5.
			long cellIndex = ((long) SegmentConstants.SEGMENT_SIZE) * id + index;

			owner.advance(cellIndex);
		}

		release();
	}

	public void setStateLazy(int index, Object to) {
		// Writes the even element slot, not the state slot; lazySet orders the write after earlier
		// ones without a full fence.
		slots.lazySet(2 * index, to);
	}

	public void setItem(int index, ItemValue item) {
		// Writes the odd slot, the one getState and casState treat as the state.
		slots.set(2 * index + 1, item);
	}
}
