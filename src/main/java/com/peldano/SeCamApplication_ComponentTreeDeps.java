package com.peldano;

/**
 * Empty package-private class with no members or behaviour.
 */
class SeCamApplication_ComponentTreeDeps {}
