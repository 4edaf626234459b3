/*
 * Tests ByteDancePlugin directly, without the method channel, on the resource folder under
 * src/test/resources/effects. The first test inits a record plug-in and checks the lists read from
 * the folder: filters, stickers, makeup and beauty composers, but no body composers. It then
 * checks that isUsingEffect follows each filter, sticker and composer change and setEffectOn. The
 * second test shows that after destroyForSaving the record plug-in still takes a filter and draws
 * for saving, while the edit one refuses. The third shows that init on a missing folder fails. The
 * lists are read through static getters, not through an instance.
 */
package com.velnoto.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qiniu.bytedanceplugin.ByteDancePlugin;
import com.qiniu.bytedanceplugin.model.ComposerModel;
import com.qiniu.bytedanceplugin.model.ComposerType;
import com.qiniu.bytedanceplugin.model.FilterModel;
import com.qiniu.bytedanceplugin.model.StickerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The effects plug-in's own rules, on the resource folder src/test/resources/effects. */
@RunWith(RobolectricTestRunner.class)
public class ByteDancePluginTest {

    /**
     * The relative path resolves against the working directory, which has to be the module folder
     * for the resources to be found.
     */
    private static final String EFFECTS = new File("src/test/resources/effects").getAbsolutePath();

    @Test
    public void listsTheFolderAndFollowsTheEffectsItIsGiven() {
        ByteDancePlugin plugin = new ByteDancePlugin(RuntimeEnvironment.getApplication(), ByteDancePlugin.PluginType.record);
        assertTrue(plugin.init(EFFECTS));
        List<String> filters = new ArrayList<>();
        for (FilterModel filter : ByteDancePlugin.getFilterList()) {
            filters.add(filter.name);
        }
        // Filters come back in the order cool, warm, so index 1 below is the warm filter.
        assertEquals("[cool, warm]", filters.toString());
        StickerModel sticker = ByteDancePlugin.getStickerList().get(0);
        assertEquals("cat_ears", sticker.name);
        assertEquals("lipstick_red", ByteDancePlugin.getMakeupList().get(0).name);
        ComposerModel smooth = ByteDancePlugin.getComposerList(ComposerType.BEAUTY).get(0);
        assertEquals("smooth", smooth.name);
        assertTrue(ByteDancePlugin.getComposerList(ComposerType.BODY).isEmpty());

        // A freshly inited plug-in uses no effect until one is set.
        assertFalse(plugin.isUsingEffect());
        assertTrue(plugin.setFilter(ByteDancePlugin.getFilterList().get(1).path));
        assertTrue(plugin.isUsingEffect());
        // Turning effects off makes isUsingEffect false even though the warm filter is still set.
        // Turning them back on before setFilter(null) means the false below comes from clearing
        // the filter.
        plugin.setEffectOn(false);
        assertFalse(plugin.isUsingEffect());
        plugin.setEffectOn(true);
        assertTrue(plugin.setFilter(null));
        assertFalse(plugin.isUsingEffect());
        assertTrue(plugin.setSticker(sticker.path));
        assertTrue(plugin.isUsingEffect());
        assertTrue(plugin.setSticker(""));
        // The composer update fails until setComposerNodes has given the node's path.
        assertFalse(plugin.updateComposerNode(smooth.path, "smooth", 0.5f));
        assertTrue(plugin.setComposerNodes(new String[]{smooth.path}));
        assertTrue(plugin.updateComposerNode(smooth.path, "smooth", 0.5f));
        assertTrue(plugin.isUsingEffect());
        // drawFrame hands back the texture id it was given: 7 in, 7 out.
        assertEquals(7, plugin.drawFrame(7, 720, 1280, 0, new ArrayList<>(), false));
    }

    @Test
    public void onlyTheEditPluginHasASaveProcessor() {
        ByteDancePlugin record = new ByteDancePlugin(RuntimeEnvironment.getApplication(), ByteDancePlugin.PluginType.record);
        ByteDancePlugin edit = new ByteDancePlugin(RuntimeEnvironment.getApplication(), ByteDancePlugin.PluginType.edit);
        assertTrue(record.init(EFFECTS));
        assertTrue(edit.init(EFFECTS));
        record.destroyForSaving();
        edit.destroyForSaving();
        // After destroyForSaving, the record plug-in still accepts a filter, here given by name
        // rather than by path.
        assertTrue(record.setFilter("warm"));
        assertFalse("the edit plug-in's save processor is gone", edit.setFilter("warm"));
        // drawFrameForSaving returns the input texture id: 3 in, 3 out.
        assertEquals(3, record.drawFrameForSaving(3, 720, 1280, 0, new ArrayList<>(), false));
        edit.destroy();
        // After destroy, setSticker fails as well.
        assertFalse(edit.setSticker("cat_ears"));
    }

    @Test
    public void initNeedsTheResourceFolder() {
        ByteDancePlugin plugin = new ByteDancePlugin(RuntimeEnvironment.getApplication(), ByteDancePlugin.PluginType.edit);
        // init returns false when the folder does not exist, and the plug-in then refuses a
        // filter.
        assertFalse(plugin.init(EFFECTS + "/missing"));
        assertFalse(plugin.setFilter("warm"));
        assertTrue(ByteDancePlugin.getFilterList().isEmpty());
    }
}
