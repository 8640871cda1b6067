package com.dx168.framework.dxrpc;

import java.util.ArrayList;

/** The answers of zipped requests, in their order (ResponseMerger). */
public class MergedList extends ArrayList<Object> {
}
