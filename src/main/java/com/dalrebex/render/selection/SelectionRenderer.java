/*
 * Turns the current selection into world-layer box draw commands: the primary block in the
 * selection colour, then each region block and network node in its own colour and alpha, finally
 * culled by camera distance. A null manager or no selection gives an empty list.
 */
package com.dalrebex.render.selection;

import com.dalrebex.render.ColorPalette;
import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.RenderLayerType;
import com.dalrebex.render.util.CameraInfo;
import com.dalrebex.render.util.RenderUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public final class SelectionRenderer {

    private SelectionRenderer() {}

    public static List<DrawCommand> build(SelectionManager selection,
                                          CameraInfo camera, double cullDistance) {
        List<DrawCommand> out = new ArrayList<>();
        if (selection == null || !selection.hasSelection()) return out;

        // The primary is drawn even when it is also a region or network position, so that block
        // gets two boxes.
        if (selection.primary() != null)
            out.add(RenderUtil.boxAt(selection.primary(), ColorPalette.SELECTION, 0.4f, RenderLayerType.WORLD));

        for (BlockPos p : selection.region())
            out.add(RenderUtil.boxAt(p, 0x22FFFFFF, 0.2f, RenderLayerType.WORLD));

        for (BlockPos p : selection.network())
            out.add(RenderUtil.boxAt(p, 0xFF4488FF, 0.3f, RenderLayerType.WORLD));

        // With no camera, culling is skipped and every box is returned.
        if (camera != null) out = RenderUtil.cull(out, camera, cullDistance);
        return out;
    }
}
