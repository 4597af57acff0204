// Stand-in for Minecraft: an open menu.
package net.minecraft.client.gui.screens;

public class Screen {
}
