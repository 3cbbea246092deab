/*
 * Shows a scrollable page of help text over a tinted box, with a Done button that returns to the
 * parent screen. Each frame it rebuilds the wrapped lines from four translated sections,
 * recomputes the scroll limit and draws the text clipped to the box. Mouse scrolling shifts the
 * offset within the limit from the last frame.
 */
package net.garvania.qol.ui;

import java.util.ArrayList;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.garvania.qol.GarvaniaQolClient;
import net.garvania.qol.config.UiSettings;

public final class HelpScreen extends Screen {
    private final GarvaniaQolClient mod; private final Screen parent; private int scroll; private int maxScroll;
    public HelpScreen(GarvaniaQolClient mod, Screen parent){super(Component.literal(mod.tr("extras.help")));this.mod=mod;this.parent=parent;}
    @Override protected void init(){addRenderableWidget(new ThemedButton(mod,Button.builder(Component.literal(mod.tr("ui.done")),b->onClose()).bounds(width/2-60,height-32,120,20).build()));}
    /**
     * The text column is at most 440 px wide and centred, keeping at least 8 px from each screen
     * edge.
     */
    @Override public void extractRenderState(GuiGraphicsExtractor g,int mx,int my,float d){super.extractRenderState(g,mx,my,d);int l=Math.max(8,width/2-220),r=Math.min(width-8,l+440);
        g.fill(l-6,20,r+6,height-42,UiSettings.color(mod.getConfig().appearance.background,mod.getConfig().appearance.menuOpacity));int c=UiSettings.color(mod.getConfig().appearance.text,100);g.text(font,mod.tr("extras.help"),l,30,c);
        // Each section is wrapped to the column width and followed by a blank line as a separator.
        ArrayList<FormattedCharSequence> lines=new ArrayList<>();String[] keys={"menus","layout","pets","sort"};for(String k:keys){lines.addAll(font.split(Component.literal(mod.tr("extras.help_"+k)),r-l));lines.add(FormattedCharSequence.EMPTY);}
        // Lines are 12 px apart and the visible height is height - 96, so 30 lines at height 300
        // give maxScroll 360 - 204 = 156; clamping each frame keeps the offset valid after a
        // resize.
        maxScroll=Math.max(0,lines.size()*12-(height-96));scroll=Math.clamp(scroll,0,maxScroll);g.enableScissor(l,50,r,height-46);for(int i=0;i<lines.size();i++)g.text(font,lines.get(i),l,50+i*12-scroll,c);g.disableScissor();}
    /**
     * Each wheel step moves the text 22 px; returning true consumes the event.
     */
    @Override public boolean mouseScrolled(double x,double y,double sx,double sy){scroll=Math.clamp(scroll-(int)Math.round(sy*22),0,maxScroll);return true;}
    @Override public void onClose(){minecraft.gui.setScreen(parent);}
}
