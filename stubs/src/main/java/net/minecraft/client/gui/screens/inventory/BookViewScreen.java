// Stand-in for Minecraft's BookViewScreen (reading a written book) and its WrittenBookAccess.
package net.minecraft.client.gui.screens.inventory;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class BookViewScreen extends Screen {
    public interface BookAccess {
        List<String> pages();
    }

    /** Reads the "pages" of a written book: each a JSON text component. */
    public static class WrittenBookAccess implements BookAccess {
        private final List<String> pages = new ArrayList<>();

        public WrittenBookAccess(ItemStack book) {
            CompoundTag tag = book.m_41783_();
            if (tag == null) return;
            ListTag list = tag.m_128437_("pages", 8);
            for (int i = 0; i < list.size(); i++) pages.add(plain(list.m_128778_(i)));
        }

        /**
         * Keeps only a plain string or an object's top-level text; Minecraft parses the whole
         * component, keeping extra parts and styles.
         */
        private static String plain(String json) {
            try {
                JsonElement e = JsonParser.parseString(json);
                if (e.isJsonPrimitive()) return e.getAsString();
                if (e.isJsonObject() && e.getAsJsonObject().has("text")) return e.getAsJsonObject().get("text").getAsString();
            } catch (RuntimeException ignored) {
                // not JSON: the raw text
            }
            return json;
        }

        @Override
        public List<String> pages() {
            return pages;
        }
    }

    private final BookAccess book;

    public BookViewScreen(BookAccess book) {
        super(Component.m_237119_());
        this.book = book;
    }

    @Override
    public String describe() {
        return "BookViewScreen page 1: \"" + (book.pages().isEmpty() ? "" : book.pages().get(0)) + "\"";
    }

    /**
     * Only page one is drawn, with no page-turn buttons, unlike Minecraft.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!book.pages().isEmpty()) g.m_280488_(f_96547_, book.pages().get(0), f_96543_ / 2 - 58, 32, 0);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
