/*
 * ArrayAdapter that shows MenuItem2 entries in list rows whose layout is chosen by each entry's
 * type, 0 to 7. Recycled rows are reused through an ItemTag holder when their type matches. Every
 * add, insert, update, set or remove changes entries and then calls notifyDataSetChanged. That
 * call runs directly on the thread that built the adapter, or is posted to host from any other
 * thread. Taps on an arrow image button reach onItemViewClick, which is empty here.
 */
package app.ui;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.ListIterator;

import fendelor.apps.navBrowser.R;
import shared.onyx.microedition.lcdui.ListItem;
import shared.onyx.microedition.lcdui.Style;
import shared.onyx.microedition.lcdui.StyleRegistry;

public class ItemAdapter extends ArrayAdapter implements Runnable
{
	/**
	 * The constructor replaces this with the list passed in, which is also handed to ArrayAdapter,
	 * so both work on the same list.
	 */
	public ArrayList<MenuItem2> entries = new ArrayList<MenuItem2>();
	Context context;
	LayoutInflater inflater;
	/**
	 * The thread that constructed the adapter; refreshes are run on it.
	 */
	Thread uiThread;
	View host;
	int textColor = 0xf0053868;
	
	/**
	 * Off that thread, entries changes at once but the notify runs later on host's thread.
	 */
	private void refreshOnThread() {
		if ( Thread.currentThread() == uiThread ) {
			this.run();
		} else {
			host.post( this );
		}
	}

	/**
	 * The listener reads the row's tag at click time, so it reports the position of the row's
	 * current entry after recycling. Only an ImageButton gets a listener.
	 */
	private void bindClick( View v, final View parent ) {
		if ( v == null )
			return;
		// An ImageButton makes itself focusable, and the list then takes no tap on the row.
		v.setFocusable( false );
		if ( v instanceof ImageButton )
			((ImageButton)v).setOnClickListener( 
					new android.view.View.OnClickListener()
					{
						public void onClick( View view )
						{
							if ( parent.getTag() instanceof ItemTag ) {
								ItemTag holder2 = ( ItemTag ) parent.getTag();
								onItemViewClick( holder2.position, parent );
							}											
						}
					} );
	}
	
	
	public int addItem( String text, Bitmap2 icon ) {
		entries.add( new MenuItem2( text, icon ) );
		refreshOnThread();
		return entries.size() - 1;
	}
	
	/**
	 * The stored index is not updated when later inserts or removals shift the entry.
	 */
	public int addListItem( ListItem item ) {
		entries.add( new MenuItem2( item ) );
		item.index = entries.size() - 1;
		refreshOnThread();
		return item.index;
	}
	
	public void removeItem( int index ) {
		entries.remove( index );
		refreshOnThread();
	}
	
	/**
	 * Matches by identity and removes at most one entry. The refresh runs even when nothing
	 * matched.
	 */
	public void removeItemByListener( ListItem oldItem ) {
		for ( ListIterator<MenuItem2> iterator = entries.listIterator(); iterator.hasNext(); ) {
			MenuItem2 item = iterator.next();
			if ( item.source == oldItem ) {
				iterator.remove();
				break;
			}
		}
		refreshOnThread();
	}
	
	public void clearItems() {
		entries.clear();
		refreshOnThread();
	}
	
	public ItemAdapter( Context context, View host )
	{
		this ( context, host, new ArrayList<MenuItem2>() ); 
    }
	
	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem( int position ) {
		return entries.get( position );
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}
	
	public ItemAdapter( Context context, View host, ArrayList<MenuItem2> items )
	{
		super( context, android.R.layout.simple_spinner_item, items );
		entries = items;
		uiThread = Thread.currentThread();
		this.host = host;
        this.context = context;
        inflater = LayoutInflater.from( context );
        setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
	}
	
	/**
	 * A recycled row is reused only when its holder has the same type. Otherwise a new row is
	 * inflated and its views are looked up once. For types 6 and 7, a style above -1 selects the
	 * variant with a rating bar.
	 */
	@Override
	public View getView( final int position, View convertView, ViewGroup parent )
	{
		final MenuItem2 item = entries.get( position );
		int type = item.type;
		ItemTag holder = convertView == null ? null : (ItemTag)convertView.getTag();
		if ( holder != null && holder.type == type ) {
			holder.position = position;
		} else {
			holder = new ItemTag( item, position );
			holder.type = type;
	        switch( type ) {
				case 0:
					convertView = inflater.inflate( R.layout.list_row_text, null );
					break;
				case 1: 
					convertView = inflater.inflate( R.layout.list_row_icon, null );
					holder.icon = ( ImageView ) convertView.findViewById( R.id.icon );
					break;
				case 2:
					convertView = inflater.inflate( R.layout.list_row_subtitle, null );
					holder.icon = ( ImageView ) convertView.findViewById( R.id.icon );
					holder.subtitle = ( TextView ) convertView.findViewById( R.id.subtitle );
					break;
				case 3:
					convertView = inflater.inflate( R.layout.list_row_subtitle_selectable, null );
					holder.icon = ( ImageView ) convertView.findViewById( R.id.icon );
					holder.subtitle = ( TextView ) convertView.findViewById( R.id.subtitle );
					break;
				case 4:
					convertView = inflater.inflate( R.layout.list_row_arrow, null );
					holder.icon = ( ImageView ) convertView.findViewById( R.id.icon );
					holder.arrow = ( ImageView ) convertView.findViewById( R.id.arrow );
					bindClick( holder.arrow, convertView );					
					break;
				case 5:
					convertView = inflater.inflate( R.layout.list_row_arrow_subtitle, null );
					holder.icon = ( ImageView ) convertView.findViewById( R.id.icon );
					holder.arrow = ( ImageView ) convertView.findViewById( R.id.arrow );
					holder.subtitle = ( TextView ) convertView.findViewById( R.id.subtitle );
					bindClick( holder.arrow, convertView );
					break;
				case 6:
					if ( item.style > -1 ) {
						convertView = inflater.inflate( R.layout.list_row_subtitle_rating, null );
						holder.ratingBar = ( RatingBar ) convertView.findViewById( R.id.rating );
					} else {
						convertView = inflater.inflate( R.layout.list_row_subtitle, null );
					}
					holder.icon = ( ImageView ) convertView.findViewById( R.id.icon );
					holder.subtitle = ( TextView ) convertView.findViewById( R.id.subtitle );
					break;
				case 7:
					if ( item.style > -1 ) {
						convertView = inflater.inflate( R.layout.list_row_arrow_subtitle_rating, null );
						holder.ratingBar = ( RatingBar ) convertView.findViewById( R.id.rating );
					} else {
						convertView = inflater.inflate( R.layout.list_row_arrow_subtitle, null );
					}
					holder.icon = ( ImageView ) convertView.findViewById( R.id.icon );
					holder.arrow = ( ImageView ) convertView.findViewById( R.id.arrow );
					holder.subtitle = ( TextView ) convertView.findViewById( R.id.subtitle );
					bindClick( holder.arrow, convertView );
					break;
	        } // switch()
	        holder.title = ( TextView ) convertView.findViewById( R.id.title );
	        convertView.setTag( holder );
		}
		// Expanded entries get the highlight colour and an underline. Otherwise the underline flag
		// is cleared, because a reused row may still carry it.
		if ( item.expanded ) {
			holder.title.setTextColor( 0xf079a9ff );
			holder.title.setPaintFlags( holder.title
					.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );
		} else {
			holder.title.setTextColor( textColor );
			holder.title.setPaintFlags( holder.title
					.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG );
		}
		if ( item.action != null && holder.icon != null ) {
			holder.icon.setImageBitmap( item.action.bitmap );
			int actionHeight = item.action.bitmap.getHeight();
			int textHeight = ( int ) holder.title.getTextSize();
			// The title is pushed down by a third of the height difference: an icon 40 high with a
			// text size of 16 gives a top padding of 8.
			if ( actionHeight > textHeight )
				holder.title.setPadding( 2, ( actionHeight - textHeight ) / 3, 2, 2 );	
		} else if ( holder.icon != null ) {
			holder.icon.setImageDrawable( null ); // a reused row drops the icon of its last entry
		}
		if ( item.submenu != null || item.hasOptions ) {
			if ( holder.arrow != null ) {
				int textHeight = ( int ) holder.title.getTextSize();
				if ( item.submenu != null ) {
					holder.arrow.setImageBitmap( item.submenu.bitmap );
					int subsubmenu_height = item.submenu.bitmap.getHeight();
					if ( subsubmenu_height > textHeight )
						holder.title.setPadding( 2, ( subsubmenu_height - textHeight ) / 3, 2, 2 );
				} else if ( item.options != null && item.options.length == 1 ) {
					holder.arrow.setImageResource( android.R.drawable.ic_menu_info_details );
				} else {
					holder.arrow.setImageResource( android.R.drawable.ic_menu_more );
				}
			}
		} 
		if ( item.text != null &&  holder.subtitle != null ) {
			holder.subtitle.setText( item.text );
			holder.subtitle.setTextColor( textColor );
			if ( holder.ratingBar != null ) {
				// A style above 0 fills that many stars of 3. Otherwise the bar is hidden but
				// keeps its space.
				if ( item.style > 0 ) {
					holder.ratingBar.setNumStars( 3 );
					holder.ratingBar.setRating( item.style );
					holder.ratingBar.setVisibility( View.VISIBLE );
				} else {
					holder.ratingBar.setNumStars( 3 );
					holder.ratingBar.setVisibility( View.INVISIBLE );
				}
			}
		}
		holder.title.setText( item.label );
		// an entry with a style (StyleRegistry) shows in its colours; a reused row loses the last ones
		Style rowStyle = item.source == null ? null : StyleRegistry.findStyle( item.source );
		convertView.setBackgroundColor( rowStyle != null ? rowStyle.getBackground() : 0 );
		if ( rowStyle != null )
			holder.title.setTextColor( rowStyle.getForeground() );

		holder.item = item;
        // This runs for every row that is bound, not only for new rows.
        parent.invalidate();
        parent.requestFocus();
        return convertView;
	}

	protected void onItemViewClick( int indexInPopupMenu, View v )
	{
		
	}
	
	@Override
	public void run()
	{
		notifyDataSetChanged();
	}

	/**
	 * Later entries shift up by one; the given index is returned.
	 */
	public int insertItem( int index, String title, Bitmap2 action )
	{
		
		entries.add( index, new MenuItem2( title, action ) );
		refreshOnThread();
		return index;
	}

	public int updateItem( int index, String title, Bitmap2 action )
	{
		MenuItem2 item = entries.get( index );
		item.label = title;
		item.action = action;
		// a plain entry shows as an icon row exactly while it has an icon, as when it was added
		if ( item.type <= 1 )
			item.type = ( action != null ) ? 1 : 0;
		refreshOnThread();
		return index;
	}

	/**
	 * The ListItem records its index, but the index fields of the entries shifted after it are not
	 * changed.
	 */
	public int insertListItem( int index, ListItem item )
	{
		entries.add( index, new MenuItem2( item ) );
		item.index = index;
		refreshOnThread();
		return index;
	}

	/**
	 * The old entry is replaced by a new MenuItem2 built from the item, not updated in place.
	 */
	public int setItem( int index, ListItem item )
	{
		entries.set( index, new MenuItem2( item ) );
		refreshOnThread();
		item.index = index;
		return index;
	}
	
	/**
	 * Rows pick up the colour only when they are next bound; no refresh is triggered here.
	 */
	public void setTextColor( int textColor ) {
		this.textColor = textColor;
	}
	
}
