package com.quaririo.reports.interpretations;

/**
 * The topics used to lookup start of text in the interpretation file.
 */
public enum InterpretationTopic {
    /**
     * The ordinals index the header's section table, so this order must match the version 300 file
     * layout.
     */
    Title, CopyrightDef, Introduction,
    DegreeDef, DecanateDef, QuadrantDef, HemiDef, ElementDef, ModeDef, RayDef, AspectDef,
    LunPhaseDef, HouseDef, SignDef, PointDef, PointInHouseDef,
    PointInSignDef, SignOnHouseDef, PointAspectPointDef, MidPointKey, PointOnMidpointKey, MidPointOnPointKey,
    InterChartDef
}
