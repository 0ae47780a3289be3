-- Run first at start (brariza-db.xml), before db/*-schema.sql and db/*-data.sql: the in-memory
-- database outlives a stop in the same JVM, so a new start begins from an empty one.
DROP ALL OBJECTS;
