/*
 * Keeps an ordered list of entities in a Vector and saves them as a count followed by each
 * entity's own save data; Stage.load reads them back in that order. The game canvas reference is a
 * static shared by all lists and must be set through setGame before a subclass uses it.
 */
import java.io.DataOutputStream;
import java.util.Vector;

public class SpriteList {
    private Vector items = new Vector();

    public static GameCanvas game;

    public static void setGame(GameCanvas game) {
        SpriteList.game = game;
    }

    private final void writeCount(DataOutputStream out) {
        try {
            out.writeInt(size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void save(DataOutputStream out) {
        writeCount(out);
        if (isEmpty()) {
            return;
        }
        
        for (int i = 0; i < size(); ++i) {
            Entity entity = (Entity)get(i);
            entity.save(out);
        }
    }

    public final int size() {
        return items.size();
    }

    public final boolean isEmpty() {
        return items == null || items.size() == 0;
    }

    public final Object get(int index) {
        return items.elementAt(index);
    }

    public final void clear() {
        items.removeAllElements();
    }

    public final void removeAt(int index) {
        items.removeElementAt(index);
    }

    public final void add(Object item) {
        items.addElement(item);
    }
}
