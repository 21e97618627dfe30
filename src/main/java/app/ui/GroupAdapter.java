/*
 * Shows a flat list of entries as the groups of an expandable list. Groups are held in an inner
 * ItemAdapter, which draws each group row and takes the add, insert, relabel and remove calls. A
 * group's children are drawn with the same row layout by a temporary ItemAdapter over that group's
 * children list.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import shared.onyx.microedition.lcdui.ListItem;

/**
 * Adapter of an expandable list: each entry is a group, drawn in ItemAdapter's row layouts; a
 * group's children are its MenuItem2.children. Indices name the groups.
 */
public class GroupAdapter extends BaseExpandableListAdapter
{
	private final Context context;
	private final ExpandableListView host;
	private final ItemAdapter groups;

	public GroupAdapter( Context context, ExpandableListView host ) {
		this.context = context;
		this.host = host;
		// Clicks on a group row go to this adapter's hook. Once the inner adapter has run, the
		// expandable list is told to redraw.
		groups = new ItemAdapter( context, host ) {
			@Override
			protected void onItemViewClick( int position, View v ) {
				GroupAdapter.this.onItemViewClick( position, v );
			}

			@Override
			public void run() {
				super.run();
				GroupAdapter.this.notifyDataSetChanged();
			}
		};
	}

	/**
	 * Does nothing here; subclasses override it to handle a click on a group row.
	 */
	protected void onItemViewClick( int position, View v ) {
		
	}

	public void removeAll() {
		groups.clearItems();
	}

	/** The group position of an index and -1 (no child); -1 first when there is no such group. */
	public int[] getPositions( int index ) {
		// For example, with two groups, index 1 gives {1, -1} and index 3 gives {-1, -1}.
		boolean found = index >= 0 && index < groups.getCount();
		return new int[] { found ? index : -1, -1 };
	}

	public int addListItem( ListItem item ) {
		return groups.addListItem( item );
	}

	public ListItem getItemAt( int index ) {
		return groups.entries.get( index ).source;
	}

	public void setLabel( int index, String label, Bitmap2 icon ) {
		groups.updateItem( index, label, icon );
	}

	public void insert( int index, String label, Bitmap2 icon ) {
		groups.insertItem( index, label, icon );
	}

	public String getLabel( int index ) {
		return groups.entries.get( index ).getLabel();
	}

	public void removeItem( int index ) {
		groups.removeItem( index );
	}

	@Override
	public int getGroupCount() {
		return groups.getCount();
	}

	@Override
	public int getChildrenCount( int groupPosition ) {
		MenuItem2 group = groups.entries.get( groupPosition );
		// A group with no children list counts as having none.
		return group.children == null ? 0 : group.children.size();
	}

	@Override
	public Object getGroup( int groupPosition ) {
		return groups.getItem( groupPosition );
	}

	@Override
	public Object getChild( int groupPosition, int childPosition ) {
		return groups.entries.get( groupPosition ).children.get( childPosition );
	}

	@Override
	public long getGroupId( int groupPosition ) {
		// Ids are just positions, so they change when entries are inserted or removed;
		// hasStableIds therefore returns false.
		return groupPosition;
	}

	@Override
	public long getChildId( int groupPosition, int childPosition ) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/** An expanded group shows its title underlined in light blue. */
	@Override
	public View getGroupView( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent ) {
		// The flag is stored on the entry before its row is drawn, so the row reflects the list's
		// current expanded state.
		groups.entries.get( groupPosition ).expanded = isExpanded;
		return groups.getView( groupPosition, convertView, parent );
	}

	@Override
	public View getChildView( int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent ) {
		MenuItem2 group = groups.entries.get( groupPosition );
		// A new adapter is built for each child row so that children use the same row layout as
		// groups.
		return new ItemAdapter( context, host, group.children ).getView( childPosition, convertView, parent );
	}

	@Override
	public boolean isChildSelectable( int groupPosition, int childPosition ) {
		return true;
	}
}
