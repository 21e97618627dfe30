/*
 * List of labelled, optionally iconed entries addressed by index, with selection and insertion.
 */
package app.ui;

public interface ItemList
{

	public int size();

	String getLabel( int item );

	boolean isSelectable( int item );
	void setSelected( int index, boolean selected );
	void insert( int index, String text, Bitmap2 icon );
	int addItem( String text, Bitmap2 icon );
	void clear();
	int getSelectedIndex();

}
