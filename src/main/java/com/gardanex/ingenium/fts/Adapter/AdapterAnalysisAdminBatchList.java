package com.gardanex.ingenium.fts.Adapter;

/**
 * FragmentAnalysisAdmin only declares a field of this type and never builds one.
 */
public class AdapterAnalysisAdminBatchList {
}
