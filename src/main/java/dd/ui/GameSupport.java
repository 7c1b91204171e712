/*
 * Static Swing helpers that load icons from classpath resources and cache them, supply placeholder
 * icons, center frames on the screen and widen table columns to fit their cells. cacheImages sets
 * up the two placeholder icons, so getImage("") and the fallbacks in createImageIcon return null
 * until it has run once. The icon cache is created lazily and shared by every caller.
 */
package dd.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;

public class GameSupport {
    private static HashMap imageCache;
    private static ImageIcon noImage;
    private static ImageIcon emptyImage;

    /**
     * A temporary visible frame gives the button a native peer, since Component.createImage
     * returns null for a component that isn't displayable. Each preloaded icon is then drawn onto
     * a 100x100 offscreen image so its pixels load now. After the frame is disposed, the 8x8
     * placeholder is painted black with a red diagonal cross.
     */
    protected static void cacheImages(String[] preload) {
        JFrame f = new JFrame();
        JButton c = new JButton();
        f.getContentPane().add(c);
        f.setVisible(true);
        Graphics bg = c.createImage(100, 100).getGraphics();
        noImage = new ImageIcon(c.createImage(8, 8));
        emptyImage = new ImageIcon(c.createImage(1, 1));
        f.dispose();
        for (int i = 0; i < preload.length; i++) {
            Image img = getImage(preload[i]).getImage();
            bg.drawImage(img, 0, 0, c);
        }
        bg = noImage.getImage().getGraphics();
        bg.setColor(Color.black);
        bg.fillRect(0, 0, 8, 8);
        bg.setColor(Color.red);
        bg.drawLine(0, 0, 8, 8);
        bg.drawLine(0, 8, 8, 0);
    }

    /**
     * The empty name returns the shared 1x1 icon without touching the cache. Other names resolve
     * under the icons folder and are cached by name, so repeated requests return the same
     * ImageIcon instance.
     */
    public static ImageIcon getImage(String imageName) {
        if ("".equals(imageName)) {
            return emptyImage;
        }
        if (imageCache == null) {
            imageCache = new HashMap();
        }
        if (imageCache.get(imageName) != null) {
            return (ImageIcon) imageCache.get(imageName);
        }
        String path = "/resources/dlug/icons/" + imageName;
        URL img = GameSupport.class.getResource(path);
        imageCache.put(imageName, new ImageIcon(img));
        return (ImageIcon) imageCache.get(imageName);
    }

    public static ImageIcon emptyImageIcon(int w, int h) {
        return new ImageIcon(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB));
    }

    /**
     * Resolves under the resources root, not the icons folder, and never caches. A null name or a
     * missing resource gives the 8x8 placeholder, while a construction failure prints the trace
     * and returns null.
     */
    public static ImageIcon createImageIcon(String image) {
        String path = "/resources/dlug/" + image;
        if (image == null) {
            return noImage;
        }
        URL img = GameSupport.class.getResource(path);
        if (img == null) {
            return noImage;
        }
        try {
            return new ImageIcon(img);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the frame's current size, so call this after pack or setSize. For example, a 1920x1080
     * screen and an 800x600 frame give location (560, 240).
     */
    public static void centerWindow(JFrame f) {
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        f.setLocation(screenSize.width / 2 - f.getSize().width / 2, screenSize.height / 2 - f.getSize().height / 2);
    }

    public static void sizeCols(JTable t) {
        Enumeration e = t.getColumnModel().getColumns();
        while (e.hasMoreElements()) {
            javax.swing.table.TableColumn c = (javax.swing.table.TableColumn) e.nextElement();
            sizeToFit(t, c);
        }
    }

    /**
     * Only cell contents are measured, not the header. The widest renderer preferred width becomes
     * both the preferred and the minimum width. With zero rows the width stays -1 and is passed on
     * unchanged.
     */
    private static void sizeToFit(JTable t, javax.swing.table.TableColumn col) {
        int width = -1;
        int rowCount = t.getModel().getRowCount();
        int colIndex = col.getModelIndex();
        for (int row = 0; row < rowCount; row++) {
            javax.swing.table.TableCellRenderer renderer = t.getCellRenderer(row, colIndex);
            Component cell = renderer.getTableCellRendererComponent(t, t.getModel().getValueAt(row, colIndex), false, false, row, colIndex);
            width = Math.max(width, cell.getPreferredSize().width);
        }
        col.setPreferredWidth(width);
        col.setMinWidth(width);
    }
}
