/*
 * Keeps the target ECUs of a config manifest in a Vector created by the constructor, so
 * getTargetEcus never returns null. The getter returns the field itself rather than a copy, so
 * changes made through it show in later lookups. Lookup by diagnostic address scans the list in
 * insertion order.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.impl;

import com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfigManifest;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.TargetEcu;

import java.util.Iterator;
import java.util.Vector;

/**
 * The class represents a whole config manifest.
 */
public class ConfigManifestImpl implements ConfigManifest {
    // Attributes
    private Vector<TargetEcu> targetEcus = null;

    // Constructor
    /**
     * Constructor
     */
    public ConfigManifestImpl() {
        super();
        targetEcus = new Vector<TargetEcu>();
    }

    // Methods
    /**
     * @see com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfigManifest#getTargetEcus() 
     */
    @Override
    public final Vector<TargetEcu> getTargetEcus() {
        return targetEcus;
    }

    /**
     * @see com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfigManifest#getTargetEcuByDiagnosticAddress(int) 
     */
    @Override
    public final TargetEcu getTargetEcuByDiagnosticAddress(int pDiagnosticAddress) {
        // attributes
        Iterator<TargetEcu> targetEcuIterator = null;
        TargetEcu currentTargetEcu = null;

        // get correct TargetEcu
        targetEcuIterator = this.targetEcus.iterator();
        while (targetEcuIterator.hasNext()) {
            currentTargetEcu = targetEcuIterator.next();
            // The first match in insertion order wins, so if two ECUs share an address the later
            // one is never returned here; null comes back when none match.
            if (currentTargetEcu.getDiagnosticAddress() == pDiagnosticAddress) {
                return currentTargetEcu;
            }
        }
        return null;
    }

    /**
     * @see com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfigManifest#addTargetEcu(com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.TargetEcu) 
     */
    @Override
    public final void addTargetEcu(TargetEcu pTargetEcu) {
        // No duplicate check is made, so several ECUs may carry the same diagnostic address.
        this.targetEcus.add(pTargetEcu);
    }
}
