/*
 * Draws the map screen's header pane, plus an optional body of wrapped text beneath it, and tracks
 * the GPS state shown in the header. Text comes in through setText or setContent, which pick one
 * of two slots (0 for the header, 1 for the body). layoutLines lays that text out into the lines,
 * fonts and lineHeights arrays, and the parent layer is then asked to repaint. paint reads those
 * arrays under the same lock that layoutLines holds. When the header slot is empty, paint shows
 * the provider title, the focused coordinates or a bitmap with a satellite icon, chosen from
 * status, posOnTop and focusItem; update feeds status and selectedTile from location fixes.
 */
package app.map2;

import app.core.ImageLoader;
import app.core.Settings;
import app.ui3.AppMain;
import app.main.PanelRenderer;
import app.main.ScreenPane;
import app.ui.CanvasGraphics;
import app.ui.Font;
import app.ui.Bitmap2;
import core.lib.location.LocationProvider;
import app.boundary.Location2;
import core.lib.location.LocationFix;
import android.graphics.PointF;
import app.restaurant.core.AppLog;
import app.restaurant.core.ItemList;
import app.restaurant.core.MessageSink;
import lib.base.util.Metrics;
import java.util.StringTokenizer;
import app.restaurant.core.SettingEntry;
import app.restaurant.core.SettingGroup;
import lib.base.util.IconColor;
import onyx.util.AppState;
import app.ui3.Layer;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.TextDisplay;
import gui.map.CoordinateFormat;

import javax.microedition.midlet.MIDlet;

import shared.onyx.lang.StringTable;

public class InfoPane implements ScreenPane, TextDisplay, MessageSink
{
   public static final Font titleFont = AppMain.FONT_LARGE;
   public static final Font bodyFont = AppMain.FONT_MEDIUM;
   public static final Font compactFont = AppMain.FONT_SMALL;

   /**
    * Position shown in the header while posOnTop is set; update only moves it once it is already
    * non-null.
    */
   private Location2 focusItem;
   /**
    * Last fix whose satellite level was above zero; update clears it otherwise.
    */
   private LocationFix selectedTile;
   /**
    * Last text accepted by setContent, cut to 256 characters; setEnabled clears it so that the
    * same non-null text is laid out again.
    */
   private String lastText;

   private boolean posOnTop;
   private boolean enabled;
   private boolean satelliteIcons;
   private boolean satelliteEnabled;
   private final boolean compact;
   private boolean levelHidden;

   private String title;
   private Layer canvas;

   private PointF extent;

   private int width;
   /**
    * -1 while location is off, 0 while searching or without a valid fix, otherwise the satellite
    * level of the last valid fix (0 when levels are hidden).
    */
   private int status;
   private int lastIndex;
   /**
    * Index made positive by a negative setContent call with text; non-negative calls to that index
    * are ignored until a negative call with null or empty text resets it to 0.
    */
   private int lastLevel;
   /**
    * Characters that fit the width in the title and body font, each plus 2; layoutLines uses them
    * to choose between one line and wrapping.
    */
   private int shortLimit;
   private int longLimit;
   /**
    * Width of 'o' per font, taken as the average character width for those limits.
    */
   private int titleCharWidth = titleFont.charWidth('o');
   private int bodyCharWidth = bodyFont.charWidth('o');
   private int margin;
   private int rowHeight;

   private PanelRenderer renderer = new PanelRenderer(false, AppMain.PANE_STYLE);
   /**
    * One-element array reused for slot 0 whenever its text stays on a single line.
    */
   private String[] firstLine = new String[1];
   /**
    * Laid-out lines per slot: index 0 the header, index 1 the body; null means the slot is empty.
    */
   private String[][] lines = new String[2][];
   private Font[] fonts = new Font[] { pickFont(), pickFont() };
   /**
    * Total pixel height of each slot's lines; most paths keep slot 0 at least rowHeight high.
    */
   private int[] lineHeights = new int[2];

   public InfoPane(Layer parent, boolean compact)
   {
      new ItemList<>();
      title = StringTable.searchSatellites;
      this.compact = compact;
      // setSize must run before the limits below, since they divide width.
      setSize(parent.getWidth(), parent.getHeight());
      this.canvas = parent;
      // E.g. width 480 with 'o' widths of 16 and 12 gives shortLimit 32 and longLimit 42.
      shortLimit = width / titleCharWidth + 2;
      longLimit = width / bodyCharWidth + 2;
      this.status = -1;
      Metrics metrics = ImageLoader.theme.metrics;
      margin = metrics.margin;
      // Header row is 64 percent of the theme row, e.g. a row of 60 gives 38 after truncation.
      rowHeight = (int)(metrics.rowSize * 0.64f);
      lineHeights[0] = rowHeight;
      try
      {
         AppState settings = AppState.getInstance();
         // Registers the boolean setting for showing the position in the header, default false,
         // then reads its current value through log.
         settings.register("pos_on_top", "false", new SettingEntry(SettingGroup.DISPLAY, 2, 2, StringTable.positionInfoHeader, StringTable.positionInfoLineHelp, null, this));
         log("pos_on_top");
      }
      catch (Exception e)
      {
         // A failed registration is logged and leaves posOnTop false.
         AppLog.error("InfoPane init err", e);
      }
      renderer.setColor(-1059004192);
   }

   /**
    * Fills lines[n], fonts[n] and lineHeights[n]. Without force, or when text has at least
    * shortLimit characters, the text is word-wrapped; otherwise it stays on one line. Null text
    * clears the slot.
    */
   private synchronized void layoutLines(String text, int n, boolean force)
   {
      if (text != null)
      {
         int len = text.length();
         if (force == false || len >= shortLimit)
         {
            boolean missBreak = false;
            int lineHeight;
            // Very long text, more than six body-width lines' worth of characters, wraps in the
            // title font; e.g. with longLimit 42, 300 characters gives 7.
            if (len / longLimit > 6)
            {
               fonts[n] = titleFont; lineHeight = fonts[n].getHeight();
            }
            else
            {
               fonts[n] = pickFont(); lineHeight = pickFont().getHeight();
            }
            // wrap the text into lines that fit into the pane
            StringTokenizer toks = new StringTokenizer(text.trim(), " -,\n", true);
            String word;
            // Delimiters come back as tokens, so spaces, hyphens, commas and newlines are measured
            // and kept in the text; w is the running width of the current line.
            int w = 0;
            StringBuffer s = new StringBuffer();
            lineHeights[n] = 0;
            ItemList<String> buffer = new ItemList<String>();
            // Lines wrap 16 pixels narrower than the pane.
            int maxWidth = width - 16;
            while (toks.hasMoreTokens())
            {
               boolean br = false;
               word = toks.nextToken();
               // A token ending in <br> loses that marker and, through missBreak, forces a break
               // before the next token.
               if (word.endsWith("<br>"))
               {
                  word = word.substring(0, word.length() - 4);
                  br = true;
               }
               int wW = fonts[n].stringWidth(word);
               w += wW;
               // The line is flushed before the word that overflows it, so that word starts the
               // next line with w set to its own width. Underscores turn into spaces only on
               // output, so words joined by them wrap as one token.
               if (w > maxWidth || missBreak == true)
               {
                  missBreak = false;
                  buffer.add(s.toString().replace('_', ' '));
                  lineHeights[n] += lineHeight;
                  s = new StringBuffer();
                  w = wW;
               }
               s.append(word);
               missBreak = br;
            }
            // Flushes the last partial line.
            if (s.length() > 0)
            {
               buffer.add(s.toString().replace('_', ' '));
               lineHeights[n] += lineHeight;
            }

            lines[n] = new String[buffer.size()];
            buffer.toArray(lines[n]);
         }
         else
         {
            // Single unwrapped line; slot 0 reuses firstLine.
            if (n == 0)
               lines[n] = firstLine;
            else
               lines[n] = new String[1];
            lines[n][0] = text.replace('_', ' ');
            if (len <= longLimit)
            {
               // A header already in the title font keeps it; any other slot or font gets the body
               // or compact font.
               if (n != 0 || fonts[n] != titleFont)
               {
                  fonts[n] = pickFont(); lineHeights[n] = pickFont().getHeight();
               }
               else
                  lineHeights[n] = fonts[n].getHeight();
            }
            else
            {
               if (len <= shortLimit)
               {
                  fonts[n] = pickFont(); lineHeights[n] = pickFont().getHeight();
               }
               else
               {
                  lines[n] = null; lineHeights[n] = 0;
               }
            }
            return;
         }
      }
      else
      { lines[n] = null; lineHeights[n] = 0;}
      // The wrapped and cleared paths end here and keep the header at least one row high; the
      // single-line path returned above without this step.
      if (rowHeight > lineHeights[0])
         lineHeights[0] = rowHeight;
   }

   /**
    * Compact panes use the small font everywhere, so pickFont and pickTitleFont agree there.
    */
   private Font pickFont()
   {
      return compact ? compactFont : bodyFont;
   }

   private Font pickTitleFont()
   {
      return compact ? compactFont : titleFont;
   }

   /**
    * Reads the boolean setting named by key into posOnTop, default false; the constructor calls it
    * with pos_on_top.
    */
   @Override
   public void log(String key)
   {
      posOnTop = Settings.getInstance().getBoolean(key, false);
   }

   /**
    * Only the width is stored; the character limits set in the constructor are not recomputed
    * here.
    */
   @Override
   public void setSize(int w, int h)
   {
      this.width = w;
   }

   /**
    * Draws a background panel for the header, then either the two-slot layout (when slot 1 has
    * lines) or a single header row; returns true in both cases.
    */
   @Override
   public synchronized boolean paint(CanvasGraphics g)
   {
      String text = lines[0]  == null ? null : lines[0][0];
      // Top inset of 5 scaled units; top below is twice this.
      int y = MIDlet.scaleInt(5);
      int hHeight = lineHeights[0];
      // extent shifts drawing right and down, and panels lose twice its x in width.
      int drawX = extent != null ? (int)extent.x : 0;
      int drawY = extent != null ? (int)extent.y : 0;
      renderer.draw(g, margin + MIDlet.scaleInt(10) + drawX, y + drawY, width - margin * 2 - MIDlet.scaleInt(20) - drawX * 2, hHeight);
      int centerX = width / 2;
      g.setColor(AppMain.TEXT_COLOR);
      if (lines[1] != null)
      {
         // collate remaining lines
         int rem = 0;
         // With two slots this sums only lineHeights[1]; the body panel adds a sixth of it, e.g.
         // 120 becomes 140.
         for (int i = 1; i < lines.length; i++)
            rem += lineHeights[i];
         int gap = rem / 6;
         int top = y * 2;
         renderer.draw(g, y + drawX, lineHeights[0] + top + drawY, width - top - drawX * 2, rem + gap);

         g.setColor(AppMain.TEXT_COLOR);
         int offset = 0;
         for (int i = 0; i < lines.length; i++)
         {
            if (lines[i] != null)
            {
               for (int j = 0; j < lines[i].length; j++)
               {
                  String line = lines[i][j];
                  if (line == null) break;
                  Font font = fonts[i];
                  g.setFont(font);
                  // Header lines are centred on the pane; body lines start at top plus half the
                  // difference between header height and font height.
                  if (i == 0)
                  {
                     if (line != null)
                        g.drawString(line.trim(), centerX, top + offset + drawY, 17);

                     offset += lineHeights[i];
                  }
                  else
                  {
                     g.drawString(line.trim(), (lineHeights[0] - font.getHeight()) / 2 + top, top + offset + drawY, 20);
                     offset += font.getHeight();
                  }
               }
            }
            else
               if (i == 0)
               {
                  // Empty header in the two-slot layout: status 0 shows the provider title, else
                  // the coordinates when enabled, else the bitmap with the satellite icon below
                  // it.
                  if (status == 0)
                  {
                     g.setFont(fonts[0]);
                     g.drawString(title, centerX, (lineHeights[0] - fonts[0].getHeight()) / 2 + y + drawY, 17);
                  }
                  else if (posOnTop && focusItem != null)
                  {
                     g.setFont(pickTitleFont());
                     g.drawString(CoordinateFormat.formatPosition(focusItem), centerX, (lineHeights[0] - pickTitleFont().getHeight()) / 2 + top + drawY, 17);
                  }
                  else
                  {
                     Bitmap2 orig = ImageLoader.getImage("apemap.png");
                     int startX = (width - orig.getWidth()) / 2;
                     g.drawBitmapAligned(orig, centerX, (lineHeights[0] - orig.getHeight()) / 2 + y + drawY, 17);
                     // startX is the bitmap's left edge; drawSatelliteIcon centres the icon on it
                     // and halves the y it receives.
                     drawSatelliteIcon(g, status, startX, lineHeights[0] + top + drawY);
                  }
                  offset += lineHeights[i];
               }
         }
         return true;
      }
      else
      {
         // No body: one header row of rowHeight holds the header text or the same fallbacks as
         // above.
         int rHeight = rowHeight;
         Font font = fonts[0];
         g.setFont(font);

         if (text != null)
         {
            g.drawString(text, centerX, y + (rHeight - font.getHeight()) / 2 + drawY, 17);
         }
         else
         {
            if (status == 0)
            {
               g.drawString(title, width / 2, y + (rHeight - font.getHeight()) / 2 + drawY, 17);
            }
            else if (posOnTop && focusItem != null)
            {
               g.setFont(pickTitleFont());
               g.drawString(CoordinateFormat.formatPosition(focusItem), centerX, y * 2 + (rHeight - pickTitleFont().getHeight()) / 2 + drawY, 17);
            }
            else
            {
               Bitmap2 orig = ImageLoader.getImage("apemap.png");
               int oWidth = orig.getWidth();
               int startX = (width - oWidth) / 2;
               g.drawBitmapAligned(orig, centerX, (rHeight - orig.getHeight()) / 2 + y + drawY, 17);
               drawSatelliteIcon(g, status, startX, y * 2 + rHeight);
            }
         }
      }
      return true;
   }

   @Override
   public void setText(String text, int n)
   {
      // Always forces single-line layout for short text.
      setContent(text, n, true);
   }

   /**
    * Hit test on y only: inside when y runs from 0 to the header height plus half again plus
    * extent's y, e.g. header 40 with no extent gives 0 to 60; x is not checked.
    */
   public boolean contains(int x, int y)
   {
      boolean ans = true;
      int dY = extent != null ? (int)extent.y : 0;
      int lineH = lineHeights[0];
      if (y < 0 || y > lineHeights[0] + lineH / 2 + dY)
         ans = false;
      return ans;
   }

   /**
    * Chooses a level icon 0 to 4, the _rec set when satelliteIcons is on, and shows non-negative
    * levels above 4 as level 0. Disabled satellites or a negative level give the map-level icon.
    * The icon is centred on x and drawn at half of y minus its height, e.g. y 80 and height 20
    * give 30.
    */
   public void drawSatelliteIcon(CanvasGraphics g, int satQuality, int x, int y)
   {
      if (!satelliteEnabled)
         satQuality = -1;
      Bitmap2 image;
      if (satelliteIcons)
         if (satQuality >= 0)
            switch (satQuality)
            {
            case 0:  image = loadIcon("sat_level_0_rec.svg"); break;
            case 1:  image = loadIcon("sat_level_1_rec.svg"); break;
            case 2:  image = loadIcon("sat_level_2_rec.svg"); break;
            case 3:  image = loadIcon("sat_level_3_rec.svg"); break;
            case 4:  image = loadIcon("sat_level_4_rec.svg"); break;
            default: image = loadIcon("sat_level_0_rec.svg"); break;
            }
         else
            image = loadIcon("map_level.svg");
      else
         if (satQuality >= 0)
            switch (satQuality)
            {
            case 0:  image = loadIcon("sat_level_0.svg"); break;
            case 1:  image = loadIcon("sat_level_1.svg"); break;
            case 2:  image = loadIcon("sat_level_2.svg"); break;
            case 3:  image = loadIcon("sat_level_3.svg"); break;
            case 4:  image = loadIcon("sat_level_4.svg"); break;
            default: image = loadIcon("sat_level_0.svg"); break;
            }
         else
            image = loadIcon("map_level.svg");
      // Nothing is drawn when no icon was loaded.
      if (image != null)
      {
         g.drawBitmapAligned(image, x - image.getWidth() / 2, (y - image.getHeight()) / 2, 17);
      }
   }

   public int getPaneHeight()
   {
      return renderer.getHeight();
   }

   @Override
   public boolean isEnabled()
   {
      return enabled;
   }

   public Bitmap2 loadIcon(String id)
   {
      return ImageLoader.getIcon(ImageLoader.theme.statusIcons, IconColor.DEFAULT, id);
   }

   public LocationFix getSelectedTile()
   {
      return selectedTile;
   }

   public String[] getLines(int n)
   {
      return lines[n];
   }

   public boolean isPosOnTop()
   {
      return posOnTop;
   }

   public boolean hasLines(int n)
   {
      return lines[n] != null;
   }

   public boolean isCompact()
   {
      return compact;
   }

   public boolean isUsingSatellite()
   {
      return satelliteIcons;
   }

   public boolean isSatelliteEnabled()
   {
      return satelliteEnabled;
   }

   @Override
   public void setEnabled(boolean enable)
   {
      this.enabled = enable;
      lastText = null;
   }

   /**
    * Always returns null.
    */
   public int[] setFocusItem(Location2 item)
   {
      focusItem = item;
      return null;
   }

   public void setExtent(PointF pt)
   {
      extent = pt;
   }

   public void setSatelliteIcons(boolean icons)
   {
      this.satelliteIcons = icons;
   }

   /**
    * Enabling also starts GPS through the app context; disabling only clears the flag, which makes
    * drawSatelliteIcon fall back to the map-level icon.
    */
   public void setSatelliteEnabled(boolean enable)
   {
      this.satelliteEnabled = enable;
      if (satelliteEnabled)
         AppContext.getInstance().startGps();
   }

   /**
    * Sends text to a slot and lays it out, unless the call repeats the last index with the same
    * String object. The slot is the index made positive, modulo 2. E.g. setContent("A", -1, f)
    * fills slot 1 and sets lastLevel to 1, after which setContent("B", 1, f) returns early.
    */
   public void setContent(String text, int galSpd, boolean forceSub)
   {
      if (galSpd == lastIndex && text == lastText)
         return;

      lastIndex = galSpd;
      if (text != null && text.length() > 256)
         lastText = text.substring(0, 256);
      else
         lastText = text;
      if (galSpd < 0)
      {
         galSpd *= -1;
         if (text == null || text == "")
            lastLevel = 0;
         else
            lastLevel = galSpd;
      }
      else
      if (lastLevel != 0 && lastLevel == galSpd)
         return;
      galSpd %= lines.length;
      try
      {
         // Text that is the same object as this literal clears the slot instead of being laid out.
         if ("ape@map 4.0.2" == text)
            lines[galSpd] = null;
         else
            layoutLines(text, galSpd, forceSub);
      }
      catch (Exception e)
      {
         // Layout errors are printed, and the repaint below still runs.
         e.printStackTrace();
      }
      canvas.repaint();
   }

   /**
    * Returns true when the displayed status changed. A valid fix in state AVAILABLE takes its satellite
    * level, or 0 when levels are hidden. Any other input sets status to 0, or to -1 when GPS is
    * off, and always returns true.
    */
   public boolean update(LocationProvider provider, int state, LocationFix fix)
   {
      if (provider != null)
      {
         // The provider's message becomes the title shown while status is 0.
         title = provider.getMessage();
      }
      boolean update = false;
      // fix could be null
      if (fix != null && state == LocationProvider.AVAILABLE)
      {
         Location2 loc = fix.getLocation();
         if (loc.isValid() == true)
         {
            int lvl = levelHidden ? 0 : fix.getSatelliteLevel();
            if (status != lvl)
               update = true;
            status = lvl;
            // selectedTile keeps the fix only while the level is above zero.
            if (status > 0)
               selectedTile = fix;
            else
               selectedTile = null;
            // The position follows the fix only when a focus item exists, satellites are on and
            // coordinates are shown; this path repaints directly instead of signalling through the
            // return value.
            if (satelliteEnabled && posOnTop && focusItem != null && focusItem.equals(loc) == false)
            {
               focusItem = loc;
               canvas.repaint();
            }
            return update;
         }
      }
      // Reached for an invalid location, a missing fix or any state other than AVAILABLE.
      selectedTile = null;
      status = state == LocationProvider.OFF ? -1 : 0;
      return true;
   }

   /**
    * The pane consumes no touches; both handlers return false.
    */
   @Override
   public boolean onPointerPressed(int x, int y)
   {
      return false;
   }

   @Override
   public boolean onPointerReleased(int x, int y)
   {
      return false;
   }

   /**
    * Shows the focused position in the header (as the setting "pos_on_top" does) or not.
    */
   public void setCoordinatesVisible(boolean visible)
   {
      posOnTop = visible;
      canvas.repaint();
   }

   /**
    * While a route is followed the header keeps the satellite level out of it (the route's
    * lines take the pane).
    */
   public void setRouteMode(boolean routeMode)
   {
      levelHidden = routeMode;
      canvas.repaint();
   }

   /**
    * The screen's density: the header row is 64 percent of the theme row at that density.
    */
   public void setDensity(float density)
   {
      // Divides out the current scale before applying density, e.g. rowSize 60, scale(1) 2 and
      // density 3 give 57.6, rounded to 58; the header height can only grow here.
      rowHeight = Math.round(ImageLoader.theme.metrics.rowSize / MIDlet.scale(1) * density * 0.64f);
      if (lineHeights[0] < rowHeight)
         lineHeights[0] = rowHeight;
      canvas.repaint();
   }

   @Override
   public String toString()
   {
      return "infoPane";
   }
}
