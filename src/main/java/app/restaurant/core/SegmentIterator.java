/*
 * Serves the entries of the list's element store in order, one index range per segment, to both
 * Enumeration and Iterator callers. Each segment covers start through end inclusive, and a segment
 * whose start exceeds its end is empty and is passed over. After construction, the three cursor
 * fields change only in nextElement. hasMoreElements and hasNext only read them.
 */
package app.restaurant.core;

import java.util.Enumeration;
import java.util.Iterator;

// Walks the elements of a segmented list, one segment after the other
class SegmentIterator<ElementType> implements Enumeration<ElementType>, Iterator<ElementType> {

  private SegmentedList<ElementType> list;
  private int segmentIndex = 0;
  private Segment currentSegment;
  /**
   * Index of the element returned last. It starts one before the segment's start, so the next
   * element to return sits at elementIndex + 1 and the segment's final element is end itself.
   */
  private int elementIndex = -1;

  public SegmentIterator(SegmentedList<ElementType> list) {
    this.list = list;
    currentSegment = list.segments.elementAt(segmentIndex);
    elementIndex = currentSegment.start - 1;
  }

  @Override
  public boolean hasMoreElements() {

    // While elementIndex is below end, index elementIndex + 1 still lies in this segment.
    // Otherwise the later segments are scanned for one with start not above end.
    if(elementIndex <= currentSegment.end - 1) {
      return true;
    } else {
      for(int i = segmentIndex + 1; i < list.segments.size(); i++) {
        Segment segment = list.segments.elementAt(i);
        if(segment.start <= segment.end) {
          return true;
        }
      }
      return false;
    }
  }

  @Override
  public boolean hasNext() {
    return hasMoreElements();
  }

  @Override
  public ElementType next() {
    return nextElement();
  }

  @Override
  public ElementType nextElement() {

    if(elementIndex <= currentSegment.end - 1) {
      ElementType element = list.elements.elementAt(elementIndex+1);
      elementIndex++;
      return element;
    } else if(segmentIndex < list.segments.size() - 1) {
      ++segmentIndex;
      currentSegment = list.segments.elementAt(segmentIndex);
      elementIndex = currentSegment.start - 1;

      // Recurses so empty segments are skipped; hasMoreElements reports true only when a
      // non-empty segment remains.
      return nextElement();
    } else {
      // Once the last segment is used up, this returns null instead of throwing.
      return null;
    }
  }

  @Override
  public void remove() {
    throw new RuntimeException("Remove is not supported!");
  }
}
