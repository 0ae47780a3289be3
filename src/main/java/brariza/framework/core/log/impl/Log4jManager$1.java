package brariza.framework.core.log.impl;
